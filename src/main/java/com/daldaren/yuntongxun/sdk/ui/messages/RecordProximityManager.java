/*
 * Watches the default proximity sensor while recording and reports near or far changes to a
 * ProximityListener. The constructor looks up the sensor and creates a non-reference-counted
 * proximity screen-off wake lock. startTracking registers this object as the sensor listener and
 * stopTracking removes it, with the tracking flag making repeated calls do nothing.
 * onSensorChanged drops the first event after each registration, then classifies every later
 * reading and calls the listener. The caller acquires and releases the wake lock separately, apart
 * from tracking.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import app.util.AppLog;

/**
 * 非单例模式,适用于什么时候用什么时候监听
 * <p/>
 * 检查录音的时候传感器是否被遮挡
 */
public class RecordProximityManager implements SensorEventListener {
    private static final String TAG = "RecordProximityManager";

    /**
     * 传感器管理
     */
    private SensorManager sensorManager;
    /**
     * 电源管理
     */
    private PowerManager powerManager;
    /**
     * 距离传感器
     */
    private Sensor proximitySensor;
    /**
     * 当接近时屏幕变黑
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * 临界值
     */
    private static final float PROXIMITY_THRESHOLD = 4.0f;
    /**
     * 是否检查距离传感器
     */
    private boolean tracking = false;
    /**
     * 忽略注册后的第一次事件
     */
    private boolean ignoreFirstEvent = true;
    /**
     * 接近时监听
     */
    private ProximityListener listener = null;


    public RecordProximityManager(Context context) {
        // 初始化传感和电源锁
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor; startTracking and
        // stopTracking then do nothing, so no events ever arrive.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        wakeLock = powerManager.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                "com.daldaren.yuntongxun.sdk.MessageFragment");
        // With reference counting off, a single release cancels the lock however many times it was
        // acquired; the isHeld checks below also keep acquire and release from repeating.
        wakeLock.setReferenceCounted(false);
    }

    /**
     * 获取电源锁
     */
    public synchronized void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            AppLog.d2(TAG, "Acquire wake up lock");
            wakeLock.acquire();
        }
    }

    /**
     * 释放电源锁
     */
    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            AppLog.d2(TAG, "Releasing wake up lock");
            wakeLock.release();
        }
    }

    public void setListener(ProximityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 开始检查传感器
     */
    public synchronized void startTracking() {
        AppLog.d2(TAG, "startTracking...");
        if (proximitySensor != null) {
            // 判断状态是否已经在进行检查
            // 不允许调用多次
            if (!tracking) {
                // Reset on each registration, so the first reading after every start is skipped,
                // not just the first one after construction.
                ignoreFirstEvent = true;
                AppLog.d2(TAG, "Register sensor");
                sensorManager.registerListener(this, proximitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
                tracking = true;
            }
        }
    }

    /**
     * 结束距离侦测
     */
    public synchronized void stopTracking() {
        AppLog.d2(TAG, "stopTracking...");
        if (proximitySensor != null) {
            // 判断状态不能多次注销
            if (tracking) {
                tracking = false;
                sensorManager.unregisterListener(this);
                AppLog.d2(TAG, "Unregister to sensor is done !!!");
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 结果
        if (tracking && !ignoreFirstEvent) {
            float distance = event.values[0];

            boolean nearby = false;
            // Example: a reading of 0.0 with a maximum range of 5.0 counts as near; 5.0 fails both
            // the 4.0 threshold and the range test and counts as far; a negative reading is always
            // far.
            if (distance >= 0.0
                    && distance < PROXIMITY_THRESHOLD
                    && distance < event.sensor.getMaximumRange()) {
                nearby = true;
            }

            // 接近时处理
            if (nearby) {
                AppLog.d2(TAG, "Tracked : " + nearby);
                if (null != listener) {
                    listener.onProximityChanged(true);
                }
            } else {
                // 非接近事件
                AppLog.d2(TAG, "Tracked : " + nearby);
                if (null != listener) {
                    listener.onProximityChanged(false);
                }
            }

        }

        // Cleared only after the check above, so the event that clears it is itself never reported
        // to the listener.
        if (ignoreFirstEvent) {
            ignoreFirstEvent = false;
        }
    }

    /**
     * 接近状态变化的回调
     */
    public interface ProximityListener {
        public void onProximityChanged(boolean proximity);
    }
}
