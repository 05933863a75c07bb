// Working replacement for the (renamed) ijkplayer player interface: the listener types the app
// registers on the video view.
package ttt.ijk.media.player;

public interface IMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    void start();

    void release();
}
