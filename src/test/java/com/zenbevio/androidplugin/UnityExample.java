/*
 * Stands in for the Unity game, which is the host and is not rebuilt: with a Robolectric Activity
 * as the game's current activity, it calls AndroidLocal's static methods in a game's order and
 * prints one line a call. Robolectric's shadow SensorManager and Settings stand in for the device.
 * Started by the README's command: -Dlux (readings, in order; absent: no light sensor),
 * -Dbrightness (absent: setting missing), -Dinput, -Dtitle, -Da, -Db.
 */
package com.zenbevio.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        String lux = System.getProperty("lux");
        String brightness = System.getProperty("brightness");
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        if (lux != null) {
            shadowOf(sensorManager).addSensor(sensor);
        }
        if (brightness != null) {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    Integer.parseInt(brightness));
        }

        AndroidLocal.InitializeLightSensor(activity);
        System.out.println("InitializeLightSensor(activity)");
        float last = -1f;
        if (lux == null) {
            System.out.println("GetCurrentLightLevel() = " + AndroidLocal.GetCurrentLightLevel());
        } else {
            for (String reading : lux.split(",")) {
                last = Float.parseFloat(reading.trim());
                report(sensorManager, sensor, last);
                System.out.println("GetCurrentLightLevel() = " + AndroidLocal.GetCurrentLightLevel());
            }
        }

        // Once GetAmbientLightLevel's listener joins the live one, the device reports the last
        // reading again.
        final float again = last;
        Thread device = new Thread(() -> {
            while (shadowOf(sensorManager).getListeners().size() < 2) {
                Thread.yield();
            }
            report(sensorManager, sensor, again);
        });
        if (lux != null) {
            device.start();
        }
        System.out.println("GetAmbientLightLevel(activity) = " + AndroidLocal.GetAmbientLightLevel(activity));
        device.join();

        AndroidLocal.UnregisterLightSensor();
        System.out.println("UnregisterLightSensor()");
        System.out.println("GetScreenBrightness(activity) = " + AndroidLocal.GetScreenBrightness(activity));
        String input = System.getProperty("input", "");
        String title = System.getProperty("title", "");
        System.out.println("GetString(" + input + ", " + title + ") = " + AndroidLocal.GetString(input, title));
        int a = Integer.getInteger("a", 0);
        int b = Integer.getInteger("b", 0);
        System.out.println("Add(" + a + ", " + b + ") = " + AndroidLocal.Add(a, b));
    }

    private static void report(SensorManager sensorManager, Sensor sensor, float lux) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {lux}).build());
    }
}
