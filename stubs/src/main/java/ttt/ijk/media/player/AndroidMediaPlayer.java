// Working replacement for the (renamed) ijkplayer: an IMediaPlayer over android.media.MediaPlayer.
package ttt.ijk.media.player;

import android.media.MediaPlayer;

public class AndroidMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();

    public MediaPlayer getInternalMediaPlayer() {
        return player;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void release() {
        player.release();
    }
}
