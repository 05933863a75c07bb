// Working replacement for the (renamed) ijkplayer sample IjkVideoView: a SurfaceView that plays a
// path or stream URL with android.media.MediaPlayer and reports completion, errors and the first
// rendered frame to the app's listeners.
package ttt.ijk.media.exo.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import ttt.ijk.media.player.AndroidMediaPlayer;
import ttt.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    public interface OnRenderingStart {
        void onRendering();
    }

    /** Error "what" code when the source can't be opened. */
    public static final int MEDIA_ERROR_OPEN = 1;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private AndroidMediaPlayer mediaPlayer;
    private String path;
    private boolean startWhenReady;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private OnRenderingStart onRenderingStart;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.getInternalMediaPlayer().setDisplay(holder);
                } else if (path != null) {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.getInternalMediaPlayer().setDisplay(null);
                }
            }
        });
    }

    public void setVideoPath(String path) {
        this.path = path;
        release(false);
        openVideo();
    }

    public void start() {
        startWhenReady = true;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException ignored) {
                // not prepared yet: starts once prepared
            }
        }
    }

    public IjkVideoView setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
        return this;
    }

    public IjkVideoView setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
        return this;
    }

    public IjkVideoView setOnRenderingStart(OnRenderingStart listener) {
        this.onRenderingStart = listener;
        return this;
    }

    /** Stops and frees the player; clearTargetState also forgets a pending start. */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.getInternalMediaPlayer().reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (clearTargetState) {
            startWhenReady = false;
        }
    }

    private void openVideo() {
        if (path == null || surfaceHolder == null) {
            return;
        }
        final AndroidMediaPlayer player = new AndroidMediaPlayer();
        MediaPlayer mp = player.getInternalMediaPlayer();
        mediaPlayer = player;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                if (startWhenReady && mediaPlayer == player) {
                    player.start();
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onRenderingStart != null) {
                    onRenderingStart.onRendering();
                }
                return false;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(player, what, extra);
            }
        });
        try {
            mp.setDataSource(path);
            mp.setDisplay(surfaceHolder);
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, MEDIA_ERROR_OPEN, 0);
            }
        }
    }
}
