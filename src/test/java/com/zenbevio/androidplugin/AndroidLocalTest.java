/*
 * Tests AndroidLocal's static light, brightness and helper methods under Robolectric, with a
 * shadow SensorManager standing in for the device. setUp puts AndroidLocal's static fields back to
 * their starting values through reflection, because that state otherwise carries from one test
 * into the next. The helpers add a light sensor and push readings to whichever listeners are
 * registered at that moment. The one-shot reading test pushes its reading from a second thread,
 * because the call under test must see a reading sent after it starts.
 */
package com.zenbevio.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AndroidLocalTest {

    private Context context;
    private SensorManager sensorManager;

    /** AndroidLocal keeps static state; each test starts from the class as freshly loaded. */
    @Before
    public void setUp() throws Exception {
        // These names must match AndroidLocal's private static fields exactly, or getDeclaredField
        // throws NoSuchFieldException.
        for (String name : new String[] {"sensorManager", "lightSensor", "listener"}) {
            setStatic(name, null);
        }
        // -1f is the value the tests expect while no reading has arrived.
        setStatic("currentLightLevel", -1f);
        context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = AndroidLocal.class.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, value);
    }

    /**
     * The shadow SensorManager starts with no sensors, so tests without this call run as a device
     * that has no light sensor.
     */
    private Sensor addLightSensor() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    /**
     * The event reaches only listeners registered at the moment it is sent, and values[0] carries
     * the lux.
     */
    private void report(Sensor sensor, float lux) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {lux}).build());
    }

    @Test
    public void liveLightKeepsLastReadingUntilUnregistered() {
        Sensor sensor = addLightSensor();
        AndroidLocal.InitializeLightSensor(context);
        report(sensor, 120f);
        report(sensor, 350f);
        assertEquals(350f, AndroidLocal.GetCurrentLightLevel(), 0f);

        AndroidLocal.UnregisterLightSensor();
        // The second call shows that unregistering twice does not throw, and the later 900 reading
        // is ignored, so 350 stays.
        AndroidLocal.UnregisterLightSensor();
        report(sensor, 900f);
        assertEquals(350f, AndroidLocal.GetCurrentLightLevel(), 0f);
    }

    @Test
    public void liveLightWithoutSensorStaysMinusOne() {
        AndroidLocal.UnregisterLightSensor();
        AndroidLocal.InitializeLightSensor(context);
        assertEquals(-1f, AndroidLocal.GetCurrentLightLevel(), 0f);
    }

    @Test
    public void oneCallLightReturnsFirstReadingAndUnregisters() throws Exception {
        Sensor sensor = addLightSensor();
        Thread device = new Thread(() -> {
            // The thread spins until GetAmbientLightLevel has registered its listener, since an
            // earlier event would reach no listener.
            while (shadowOf(sensorManager).getListeners().isEmpty()) {
                Thread.yield();
            }
            report(sensor, 420f);
        });
        device.start();
        assertEquals(420f, AndroidLocal.GetAmbientLightLevel(context), 0f);
        device.join();
        // No listeners remain, so the one-shot call removed its own listener.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void oneCallLightWithoutSensorIsMinusOne() {
        assertEquals(-1f, AndroidLocal.GetAmbientLightLevel(context), 0f);
    }

    @Test
    public void screenBrightnessReadsSettingOrZero() {
        // Before the setting is written, the value read is 0.
        assertEquals(0, AndroidLocal.GetScreenBrightness(context));
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
        assertEquals(80, AndroidLocal.GetScreenBrightness(context));
    }

    @Test
    public void bridgeChecksJoinAndAdd() {
        assertEquals("LightLevel", AndroidLocal.GetString("Light", "Level"));
        assertEquals(5, AndroidLocal.Add(2, 3));
        // Integer.MAX_VALUE + 1 wraps to Integer.MIN_VALUE, so Add is plain int addition with no
        // overflow check.
        assertEquals(Integer.MIN_VALUE, AndroidLocal.Add(Integer.MAX_VALUE, 1));
    }
}
