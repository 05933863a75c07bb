package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.bratarex.library.R;
import com.bratarex.library.utils.ToastUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;

import java.io.File;
import java.io.IOException;

/**
 * "Hold to talk" button. Pressing starts an AMR voice recording into the voice folder; releasing
 * finishes it and reports the file and its length in seconds. Sliding the finger off the button
 * (upwards) before release cancels and deletes the recording, as does a recording shorter than one
 * second.
 */
public class RecordButton extends Button {

    public interface RecordEventListener {
        void onStartRecord();

        void onFinishedRecord(String filePath, int recordTime);
    }

    private static final long MIN_RECORD_MS = 1000;
    private static final long MAX_RECORD_MS = 60 * 1000;

    private RecordEventListener mListener;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private boolean mCancel;

    private final Runnable mMaxReached = new Runnable() {
        @Override
        public void run() {
            finishRecord(false);
        }
    };

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecordEventListener(RecordEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                mCancel = event.getY() < 0;
                setText(mCancel ? R.string.chat_record_release_cancel : R.string.chat_record_release_send);
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                finishRecord(mCancel);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                finishRecord(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        mCancel = false;
        File dir = new File(DirectoryBuilder.DIR_VOICE == null ? getContext().getCacheDir().getPath()
                : DirectoryBuilder.DIR_VOICE);
        dir.mkdirs();
        mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            new File(mFilePath).delete();
            ToastUtils.showShortToast(getContext(), R.string.chat_record_failed);
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        setText(R.string.chat_record_release_send);
        postDelayed(mMaxReached, MAX_RECORD_MS);
        if (mListener != null) {
            mListener.onStartRecord();
        }
    }

    private void finishRecord(boolean cancel) {
        removeCallbacks(mMaxReached);
        setText(R.string.chat_record_hold_to_talk);
        if (mRecorder == null) {
            return;
        }
        long length = SystemClock.elapsedRealtime() - mStartTime;
        boolean ok = releaseRecorder();
        File file = new File(mFilePath);
        if (cancel || !ok || length < MIN_RECORD_MS) {
            file.delete();
            if (!cancel && length < MIN_RECORD_MS) {
                ToastUtils.showShortToast(getContext(), R.string.chat_record_too_short);
            }
            return;
        }
        if (mListener != null) {
            mListener.onFinishedRecord(mFilePath, (int) Math.round(length / 1000.0));
        }
    }

    /** Stops and releases the recorder; false when stopping failed (nothing usable recorded). */
    private boolean releaseRecorder() {
        boolean ok = true;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                ok = false;
            }
            mRecorder.release();
            mRecorder = null;
        }
        return ok;
    }
}
