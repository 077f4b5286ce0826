/*
 * Drawer popup with a volume bar, a brightness bar and a three-column grid of extra actions. The
 * volume bar mirrors the system music stream and writes the new level back only when a drag ends.
 * The brightness bar, on a 0–255 scale, changes only the host activity window. Its value is saved
 * under "default_video_light" on every change, so the next drawer starts from it. Events go to the
 * DrawerListener, which must be set through setDrawerListener before the user touches anything,
 * because the callbacks call it without a null check.
 */
package com.solrino.module_web.share.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.DrawerPopupView;
import com.solrino.module_web.R;
import com.solrino.module_web.more.adapter.MoreActionAdapter;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.storage.SpUtils;

import java.util.List;

/*
 * 抽屉效果：音量、亮度调节及更多操作
 */
public class CustomDrawerPopupView extends DrawerPopupView {
    /**
     * Measured in music-stream steps, from 0 to the stream's maximum.
     */
    float volume;//音量
    /**
     * Measured on the 0–255 scale used by the brightness bar and by setScreenBrightness.
     */
    float brightness;//亮度
    RangeSeekBar voiceSeekBar, lightSeekBar;
    Context context;
    RecyclerView moreRecyclerView;
    List<MoreActionItem> moreItems;
    AudioManager audioManager;
    DrawerListener listener;

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public interface DrawerListener {
        void onMoreActionClick(MoreActionItem item);

        void onVolumeChange(float volume);

        void onBrightnessChange(float brightness);
    }

    public CustomDrawerPopupView(Context context, List<MoreActionItem> list) {
        super(context);
        this.context = context;
        this.moreItems = list;
        //亮度和音量值
        voiceSeekBar = findViewById(R.id.rsbVoice);
        lightSeekBar = findViewById(R.id.rsbLight);
        // Starts from the value stored under the same key the brightness bar writes, with 200.0F
        // passed as the default.
        brightness = SpUtils.getFloat("default_video_light", 200.0F);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_drawer_popup2;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The bar's range equals the stream's step count, so a bar value maps directly to a volume
        // step. For example, a maximum of 15 and a current level of 7 put the thumb at 7 of 15.
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d("drawer::", "系统音量值：" + streamMaxVolume + "-" + streamVolume);
        voiceSeekBar.setRange(0, streamMaxVolume);
        volume = streamVolume;
        voiceSeekBar.setOnRangeChangedListener(new com.jaygoo.widget.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                Log.d("drawer::change::", leftValue + ",right：" + rightValue);
                // Only records the value while dragging; the system volume changes once, when the
                // drag stops.
                volume = leftValue;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                Log.d("drawer::", "设置系统音量：" + volume);
                // setDrawerListener must have been called first; the listener hears the
                // value before the system volume changes.
                listener.onVolumeChange(volume);
                // The bar reports floats, so the value is rounded to a whole step; for example,
                // 7.6 becomes step 8. Flags of 0 change the volume without showing the system
                // volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume), 0);
            }
        });
        // Fixed at 0–255 because setScreenBrightness divides by 255.
        lightSeekBar.setRange(0, 255);
        Log.d("drawer::", "系统亮度值：" + brightness);
        lightSeekBar.setOnRangeChangedListener(new com.jaygoo.widget.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                Log.d("drawer：left:", leftValue + ",right：" + rightValue);
                // Unlike volume, brightness takes effect and is saved on every change during a
                // drag, not only when the drag ends.
                brightness = leftValue;
                //调节当前屏幕亮度
                applyBrightness(leftValue);
                SpUtils.put("default_video_light", brightness);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        // Places both thumbs at the cached values once the bars are set up.
        voiceSeekBar.setProgress(volume);
        lightSeekBar.setProgress(brightness);
        moreRecyclerView = findViewById(R.id.rvMore);
        // With a null list no adapter is attached, and the action grid stays empty.
        if (moreItems != null) {
            MoreActionAdapter adapter = new MoreActionAdapter(context, moreItems, new MoreActionAdapter.OnActionClickListener() {
                @Override
                public void onActionClick(MoreActionItem item) {
                    // Forwards the tapped action to the DrawerListener, which must already be set.
                    listener.onMoreActionClick(item);
                }
            });
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            moreRecyclerView.setLayoutManager(layoutManager);
            moreRecyclerView.setAdapter(adapter);
        }
    }

    private void applyBrightness(float brightness) {
        // Rounds to a whole level before converting; for example, 127.6 becomes 128.
        setScreenBrightness(Math.round(brightness));
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Applies the cached values each time the drawer opens. A volume change made elsewhere
        // shows up only after syncVolume.
        voiceSeekBar.setProgress(volume);
        lightSeekBar.setProgress(brightness);
        Log.d("tag", "CustomDrawerPopupView onShow");
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

        Log.d("tag", "CustomDrawerPopupView onDismiss");
    }


    //  获得屏幕亮度
    private int getBrightness() {
        ContentResolver contentResolver = context.getContentResolver();
        // Returns 0 when the system brightness setting cannot be found.
        int defVal = 0;
        int brightness = defVal;
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the current music-stream level into the bar. It relies on audioManager, which is
     * assigned only in onCreate, so the drawer must have been created first.
     */
    public void syncVolume() {
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        voiceSeekBar.setProgress(volume);
    }

    /**
     * 设置当前页面的背光值
     *
     * @param brightnessValue 屏幕亮度值：0~255
     */
    private void setScreenBrightness(int brightnessValue) {
        //只修改当前窗口的亮度
        if (context instanceof Activity) {
            // Changes only this activity window's brightness, not the system setting. If the
            // context is not an Activity, nothing happens.
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

            // Converts the 0–255 level to the 0–1 fraction that the window attribute takes; for
            // example, 200 gives about 0.784.
            float value = brightnessValue / 255f;

            windowLayoutParams.screenBrightness = value;
            window.setAttributes(windowLayoutParams);
        }
    }
}
