/*
 * Stand-in for DKPlayer's ijkplayer factory (xyz.doikki.videoplayer.ijk, player-ijk), written from
 * the app's calls: ijkplayer's native library is not served, so the kernel it makes is DKPlayer's
 * own AndroidMediaPlayer.
 */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

/**
 * Makes DKPlayer's AndroidMediaPlayer kernel, where the library's IjkPlayerFactory makes an
 * IjkPlayer.
 */
public class IjkPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
