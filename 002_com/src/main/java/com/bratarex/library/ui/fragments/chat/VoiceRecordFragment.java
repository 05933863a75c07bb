/*
 * Hosts a hold-to-record voice button and reports press, finger movement and release to a
 * RecordOperateListener. A press posts a runnable on a Handler that reports onRecordDown after 100
 * ms; release or cancel removes that runnable before reporting onRecordUp. clean undoes the wiring
 * so no pending or later touch reaches a listener.
 */
package com.bratarex.library.ui.fragments.chat;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.CommonUtils;

/**
 * 录音界面
 *
 */
public class VoiceRecordFragment extends BaseFragment {

    private RecordOperateListener mRecordOperateListener;
    private ImageButton mTouchRecordView;
    /**
     * Bound to the looper of the thread that builds the fragment, so the delayed runnable runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mVoiceDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs 100 ms after the press; recording also needs hasSDToast to pass for the current
            // activity.
            if (mRecordOperateListener != null && CommonUtils.hasSDToast(getActivity())) {
                mRecordOperateListener.onRecordDown();
            }
        }
    };

    @Override
    public void init(Bundle savedInstanceState) {

    }

    public VoiceRecordFragment() {
    }

    public VoiceRecordFragment(RecordOperateListener listener) {
        this.mRecordOperateListener = listener;
    }

    public void setRecordOperateListener(RecordOperateListener listener) {
        this.mRecordOperateListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.obvalin_fragment_voice_record;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {
        mTouchRecordView = (ImageButton) rootView.findViewById(R.id.chat_bottom_voice_record_img);
        mTouchRecordView.setOnTouchListener(mVoiceButtonTouchListener);
        mHasNavBar = false;
    }
    /**
     * 语音键的按下触屏监听器
     */
    private View.OnTouchListener mVoiceButtonTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN: // 当手指按下的时候
                mTouchRecordView.setBackgroundResource(R.drawable.chat_voice_record_pressed);
                // A press shorter than 100 ms has this runnable removed in ACTION_UP first, so
                // onRecordDown never fires, yet onRecordUp is still reported.
                mHandler.postDelayed(mVoiceDownRunnable, 100);
                break;
            // Passes screen coordinates, not view coordinates, to the listener on every move.
            case MotionEvent.ACTION_MOVE: // 当手指移动的时候
                if (mRecordOperateListener != null) {
                    mRecordOperateListener.onVoiceFingerMove(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP: // 当手指离开的时候
                mTouchRecordView.setBackgroundResource(R.drawable.chat_voice_record_normal);
                mHandler.removeCallbacks(mVoiceDownRunnable);
                if (mRecordOperateListener != null && CommonUtils.hasSDCard()) {
                    mRecordOperateListener.onRecordUp();
                }
                break;
            // Reported to the listener the same way as a release.
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mVoiceDownRunnable);
                if (mRecordOperateListener != null && CommonUtils.hasSDCard()) {
                    mRecordOperateListener.onRecordUp();
                }
                break;
            default:
                break;
            }
            // Returns false so this listener does not consume the event and the button still gets
            // it.
            return false;
        }
    };

    @Override
    public void onPause() {
        // Restores the normal background in case the fragment pauses during a press;
        // mTouchRecordView must still be set here.
        mTouchRecordView.setBackgroundResource(R.drawable.chat_voice_record_normal);
        super.onPause();
    }

    @Override
    public void initTitle(NavBarLayout navBar) {
    }

    /**
     * 录音操作监听接口
     *
     */
    public interface RecordOperateListener {
        void onRecordDown();

        void onRecordUp();

        void onVoiceFingerMove(float rawX, float rawY);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
    }

    /**
     * Cancels a pending onRecordDown, detaches the touch listener, drops the button reference and
     * clears the listener; repeated calls pass the null checks without effect.
     */
    public void clean() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mVoiceDownRunnable);
        }
        if (mTouchRecordView != null) {
            mTouchRecordView.setOnTouchListener(null);
            mTouchRecordView = null;
        }
        setRecordOperateListener(null);
    }
}
