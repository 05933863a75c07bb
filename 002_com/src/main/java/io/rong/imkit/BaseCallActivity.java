package io.rong.imkit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvalin.cakecalllib.IRongCallListener;
import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallCommon;
import com.obvalin.cakecalllib.RongCallSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import io.rong.imkit.floatwindow.FloatWindowPermissionChecker;

/**
 * Base of the call screen: receives the call events (subclasses override them and call super),
 * asks for microphone and camera, plays the ring tones, and while a call runs and the screen is
 * left (shouldShowFloat) keeps a small floating button that brings it back.
 */
public class BaseCallActivity extends FragmentActivity implements IRongCallListener {

    private static final int REQUEST_CALL_PERMISSIONS = 100;
    private static final long DELAY_MS = 1000;

    protected RongCallClient mCallManager;
    protected Timer timer;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShouldShowFloat;
    private View mFloatView;
    private String mFloatAction;
    /** The call screen that set itself as the call listener last. */
    private static BaseCallActivity sListening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallManager = RongCallClient.getInstance(this);
        mCallManager.setVoIPCallListener(this);
        sListening = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideFloatBox();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mShouldShowFloat && !isFinishing() && mCallManager.getCallSession() != null
                && FloatWindowPermissionChecker.checkFloatWindowPermission(this)) {
            showFloatBox();
        }
    }

    @Override
    protected void onDestroy() {
        // A call screen opened before this one was destroyed keeps the listener.
        if (sListening == this) {
            mCallManager.setVoIPCallListener(null);
            sListening = null;
        }
        hideFloatBox();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        RingManager.getInstance().stopRing();
        super.onDestroy();
    }

    public void setShouldShowFloat(boolean show) {
        mShouldShowFloat = show;
    }

    /** Saves what is needed to come back; returns the action that reopens the screen. */
    public String onSaveFloatBoxState(Bundle bundle) {
        return RongCallAction.ACTION_RESUME_CALL.getName();
    }

    /** The screen came back from the floating box. */
    public void onRestoreFloatBox(Bundle bundle) {
    }

    private void showFloatBox() {
        if (mFloatView != null) {
            return;
        }
        Bundle state = new Bundle();
        mFloatAction = onSaveFloatBoxState(state);
        ImageView box = new ImageView(getApplicationContext());
        box.setImageResource(android.R.drawable.stat_sys_phone_call);
        box.setBackgroundColor(0xCC2E7D32);
        final Bundle saved = state;
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatBox();
                Intent intent = new Intent(getApplicationContext(), CakeCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("callAction", mFloatAction);
                startActivity(intent);
                onRestoreFloatBox(saved);
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        try {
            ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).addView(box, lp);
            mFloatView = box;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void hideFloatBox() {
        if (mFloatView != null) {
            try {
                ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).removeView(mFloatView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mFloatView = null;
        }
    }

    /**
     * True when microphone (and camera) may be used; otherwise asks for them (request code 100)
     * and returns false.
     */
    protected boolean requestCallPermissions(RongCallCommon.CallMediaType mediaType) {
        List<String> missing = new ArrayList<String>();
        for (String p : mediaType == RongCallCommon.CallMediaType.AUDIO
                ? new String[]{Manifest.permission.RECORD_AUDIO}
                : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CALL_PERMISSIONS);
        return false;
    }

    protected void onIncomingCallRinging() {
        RingManager.getInstance().startIncomingCallRinging(this);
    }

    protected void onOutgoingCallRinging() {
        RingManager.getInstance().startOutgoingCallRinging(this);
    }

    protected void stopRing() {
        RingManager.getInstance().stopRing();
    }

    /** Runs the task on the main thread a moment later (e.g. closing after a call ended). */
    protected void postRunnableDelay(Runnable runnable) {
        mHandler.postDelayed(runnable, DELAY_MS);
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason, String extra) {
        mShouldShowFloat = false;
        hideFloatBox();
    }
}
