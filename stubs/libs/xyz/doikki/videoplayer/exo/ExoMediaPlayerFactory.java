/*
 * Stand-in for DKPlayer's ExoPlayer factory (xyz.doikki.videoplayer.exo, player-exo), written from
 * the app's calls: ExoPlayer is not served, so the kernel it makes is DKPlayer's own
 * AndroidMediaPlayer.
 */
package xyz.doikki.videoplayer.exo;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

/**
 * Makes DKPlayer's AndroidMediaPlayer kernel, where the library's ExoMediaPlayerFactory makes an
 * ExoMediaPlayer.
 */
public class ExoMediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
