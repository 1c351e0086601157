/*
 * Reads the ambient light level and the screen brightness through static methods that need no
 * instance. InitializeLightSensor registers a listener on the default light sensor; its callback
 * writes each new reading into a shared static field, which GetCurrentLightLevel returns, and
 * UnregisterLightSensor stops those updates. Until the first reading arrives, or on a device
 * without a light sensor, the stored level stays -1.
 */
package com.zenbevio.androidplugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AndroidLocal {

    private static SensorManager sensorManager;

    //static关键字，来声明这个字段是属于类的，而不是类的实例。
    //这意味着不需要实例化AndroidLocal类就可以访问currentLightLevel字段。
    private static float currentLightLevel = -1; // 初始化为-1，表示未获取到有效的光照强度
    private static Sensor lightSensor;
    private static SensorEventListener listener;


    public static void InitializeLightSensor(Context context) {
        UnregisterLightSensor(); // a second call first releases the listener of the first
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // Without a light sensor nothing is registered, and listener stays null.
        if (lightSensor != null) {
            listener = new SensorEventListener() {
                public void onSensorChanged(SensorEvent event) {  //sensorchanged回调函数，当接收到传感器得数据
                    // For a TYPE_LIGHT sensor, values[0] is illuminance in lux. Each event
                    // overwrites the previous value, so a 350 lux event makes GetCurrentLightLevel
                    // return 350.
                    currentLightLevel = event.values[0];//第一个轴的数据
                }

                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    // 可以在这里处理精度变化
                    //这是当传感器的精度（准确度）发生变化时被调用的方法。
                    //在这个示例中，我们没有处理精度变化的需求，所以方法体为空。Accuracy：新的准确度等级。
                }
            };


            sensorManager.registerListener(listener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);//SENSOR_DELAY_NORMAL-更改的数据频率
        }

    }

    //获取当前环境光照强度
    public static float GetCurrentLightLevel() {
        return currentLightLevel;
    }

    public static void UnregisterLightSensor() {//取消传感器注册
        // The guard turns a call made before initialization, or a repeated call, into a no-op.
        // currentLightLevel is not reset, so it keeps the last reading.
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
            listener = null;
        }
    }

    //自定义添加测试返回string
    public static String GetString(String input, String title) {
        return input + title;
    }

    /// <summary>
    /// 通过unity调用，获取当前手机屏幕亮度
    /// </summary>

    public static int GetScreenBrightness(Context context) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);//context上下文
        } catch (Settings.SettingNotFoundException e) {
            // If the setting is missing, the method falls through and returns the initial 0.
            e.printStackTrace();
            // 处理异常情况
        }
        return brightness;
    }

    /// <summary>
    /// 通过unity调用，获取当前环境照明强度
    /// </summary>

    //获取环境光照强度值
    public static float GetAmbientLightLevel(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        if (lightSensor != null) {
            // 数组用于在匿名监听器中写入数值
            final float[] lightLevel = new float[1];
            final CountDownLatch firstReading = new CountDownLatch(1);
            SensorEventListener listener = new SensorEventListener() {
                public void onSensorChanged(SensorEvent event) {
                    lightLevel[0] = event.values[0];
                    firstReading.countDown();
                }

                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    // 可以在这里处理精度变化
                }
            };

            sensorManager.registerListener(listener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            // The sensor reports its current value once a listener registers: wait up to a second
            // for that first reading, then stop listening.
            try {
                firstReading.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sensorManager.unregisterListener(listener);
            return lightLevel[0];
        }

        // -1 matches the "no reading" value used for currentLightLevel.
        return -1f;
    }

    public static int Add(int a, int b) {
        // Overflow wraps around, so Add(Integer.MAX_VALUE, 1) returns Integer.MIN_VALUE.
        return a + b;
    }
}
