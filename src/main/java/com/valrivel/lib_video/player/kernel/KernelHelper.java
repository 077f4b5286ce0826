/*
 * Maps three kernel names to player factories on a VideoView, and on failure falls back to the
 * next name in a caller-held list. It can also read the player factory from the global player
 * config through reflection.
 */
package com.valrivel.lib_video.player.kernel;

import com.valrivel.lib_video.ui.widget.VideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class KernelHelper {
  /**
   * Returns a new mutable list on each call, in fallback order, so callers can remove entries from
   * it.
   */
  public static List<String> getKernelList() {
    List<String> kernelList = new ArrayList<>();
    kernelList.add("MediaPlayer");
    kernelList.add("IjkPlayer");
    kernelList.add("ExoPlayer");
    return kernelList;
  }

  /**
   * A name that matches none of the three, including null, leaves the factory unchanged.
   */
  public static void switchKernel(VideoView videoView, String kernel) {
    if ("MediaPlayer".equals(kernel)) {
      videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
    } else if ("IjkPlayer".equals(kernel)) {
      videoView.setPlayerFactory(IjkPlayerFactory.create());
    } else if ("ExoPlayer".equals(kernel)) {
      videoView.setPlayerFactory(ExoMediaPlayerFactory.create());
    }
  }

  /**
   * Removes the failed kernel from the caller's list, which changes that list, then switches to
   * the first remaining entry, which it returns. Once the list is empty, later calls do nothing
   * and return the failed kernel.
   */
  public static String retryPlay(VideoView videoView, List<String> kernelList, String kernel) {
    if (kernelList == null || kernelList.size() == 0) {
      return kernel;
    }

    kernelList.remove(kernel);
    // Example: with the list [MediaPlayer, IjkPlayer, ExoPlayer] and kernel IjkPlayer, IjkPlayer
    // is removed and MediaPlayer is switched to and returned.
    for (int i = 0; i < kernelList.size(); i++) {
      String next = kernelList.get(i);
      if (!kernel.equals(next)) {
        switchKernel(videoView, next);
        return next;
      }
    }
    return kernel;
  }

  public static Object getCurrentPlayerFactory() {
    VideoViewConfig config = VideoViewManager.getConfig();
    Object mPlayerFactory = null;
    try {
      // Reads the private mPlayerFactory field of the config. Any exception is printed and the
      // method returns null.
      Field factoryField = config.getClass().getDeclaredField("mPlayerFactory");
      factoryField.setAccessible(true);
      mPlayerFactory = factoryField.get(config);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mPlayerFactory;
  }
}
