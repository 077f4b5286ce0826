/*
 * A background task that measures an audio URL's length in whole seconds with a MediaPlayer. It
 * reports the result, together with a caller key, through DurationCallback. Both the measuring and
 * the callback happen in doInBackground; onSuccess does nothing.
 */
package com.solrino.module_web.task;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.valrivel.lib_log.Logger;
import com.valrivel.utils.ThreadUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioDurationTask extends ThreadUtils.SimpleTask {
    private final String url;
    private final String key;
    private final DurationCallback callback;

    public AudioDurationTask(String url,String key, DurationCallback callback) {
        this.url = url;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Throwable {
        // An empty URL returns without calling the callback.
        if (!TextUtils.isEmpty(url)) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            long duration=0;
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
                // prepare blocks until the source is ready, so this must run off the main thread.
                // The millisecond length is truncated, so 125900 becomes 125.
                duration = TimeUnit.MILLISECONDS.toSeconds(duration);
                Logger.i("获取到音频 " + url + " 的时长为:" + duration + "秒");
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("获取音频时长异常：" + e.getMessage());
            } finally {
                mediaPlayer.reset();
                mediaPlayer.release();

                if (callback != null) {
                    callback.onDurationReady(key, duration);
                }
            }
        }
        return null;
    }

    @Override
    public void onSuccess(Object o) {

    }

    public interface DurationCallback {
        void onDurationReady( String key, long duration);
    }
}
