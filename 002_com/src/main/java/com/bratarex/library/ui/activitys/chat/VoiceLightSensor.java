/*
 * Watches the proximity sensor: whenever a reading counts as near it starts a full-screen mask
 * activity, and it finishes that activity again on far readings. start registers the listener and
 * stores the activity plus a one-shot callback for the first near/far result. stop unregisters the
 * listener, closes any mask and drops every reference, so start must be called again before
 * readings resume.
 */
package com.bratarex.library.ui.activitys.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obvalin.teatalk.utils.Trace;
import com.bratarex.library.ui.activitys.MaskActivity;

/**
 * 距离传感器监听，靠近时显示遮罩界面
 */
public class VoiceLightSensor {
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private ISensorStart mCBack;
    private Activity mContext;

    public interface ISensorStart {
        void onStart(boolean isNear);
    }

    public void start(Activity context, ISensorStart cback) {
        Trace.T2();
        mCBack = cback;
        mContext = context;
        // 声明sensor manager对象
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 初始化距离传感器
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // 注册监听函数
        boolean registered = mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        // The callback fires once, with the first sensor reading. It is then cleared, so later
        // sensor events never call it. If no listener could be registered it reports "far" here.
        if (!registered && mCBack != null) {
            mCBack.onStart(false);
            mCBack = null;
        }
    }

    public void stop() {
        Trace.T2();
        if (mSensorManager != null) {
            // 取消监听函数
            mSensorManager.unregisterListener(mListener);
        }

        // The mask is closed on stop even if the last reading was near.
        hideMaskWindow();
        mSensorManager = null;
        mSensor = null;
        mContext = null;
        mCBack = null;
    }

    private SensorEventListener mListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            checkSensorDistance(event);
        }

        public void onAccuracyChanged(Sensor s, int a) {

        }
    };

    /**
     * 检测传感器距离
     * @param event
     */
    private void checkSensorDistance(SensorEvent event) {
        boolean isNear = false;
        float v = event.values[0];
        // For example, with a maximum range of 5.0, a reading of 0.0 counts as near and 5.0 counts
        // as far.
        if (v >= 0.0 && v < mSensor.getMaximumRange()) {
            isNear = true;
        }

        Trace.T(Float.toString(v) + " " + mSensor.getMaximumRange() + " " + isNear);
        if (isNear) {
            showMaskWindow();
        } else {
            hideMaskWindow();
        }

        if (mCBack != null) {
            mCBack.onStart(isNear);
            mCBack = null;

        }
    }

    /**
     * 显示maskactivity
     */
    private void showMaskWindow() {

        Intent intent = new Intent();
        // CLEAR_TOP brings back a mask instance already in the task instead of stacking another
        // one on each near reading.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, MaskActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 结束maskactivity
     */
    private void hideMaskWindow() {
        // The mask is reached through the static MaskActivity.gMask, and nothing is done while
        // that is null.
        if (MaskActivity.gMask == null) {
            return;
        }
        MaskActivity.gMask.finish();
    }
}
