/*
 * Full-screen XPopup view that shows a text and a "+count" value, plays a sound and runs
 * animations, then closes itself after a delay. A light image rotates endlessly while the mascot,
 * text and ticket views scale in together. Closing cancels the rotation and tells the optional
 * listener.
 */
package com.valrivel.module_video.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.valrivel.module_video.R;
import com.valrivel.utils.SoundPlayer;

public class UbiSuccessPop extends FullScreenPopupView {
    ImageView lightImage;
    ImageView ticketImage;
    ImageView mascotImage;
    LinearLayout textContainer;
    String text;
    int ubiCount;
    /**
     * In seconds; -1 selects the 3000 ms default.
     */
    int duration;
    /**
     * Kept as a field so onDismiss can stop the endless rotation.
     */
    ObjectAnimator animator;

    public UbiSuccessPop(Context context, String text, int ubiCount,int duration,UbiSuccessPopListener listener) {
        super(context);
        this.text = text;
        this.ubiCount = ubiCount;
        this.duration = duration;
        this.dismissListener = listener;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.ubi_pop_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        lightImage = findViewById(R.id.igvLight);
        ticketImage = findViewById(R.id.igvPiao);
        mascotImage = findViewById(R.id.igvXiaoU);
        textContainer = findViewById(R.id.llText);
        TextView tvText = findViewById(R.id.tvText);
        tvText.setText(text);
        ((TextView) findViewById(R.id.tvUbiCount)).setText("+" + ubiCount);

        //灯光动画效果
        //设置旋转动画
        animator = ObjectAnimator.ofFloat(lightImage,
                "rotation", 0f, 360f);
        // One full turn every 5000 ms, repeated until onDismiss cancels it.
        animator.setDuration(5000);
        //使用线性旋转，旋转的时候才能均匀增加
        animator.setInterpolator(new LinearInterpolator());
        //设置一直旋转
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();

        //小魔仙动画效果：等比例拉伸
        ObjectAnimator mascotScaleXAnimator = ObjectAnimator.ofFloat(mascotImage, "scaleX", 0.5f, 1.2f,1f);
        ObjectAnimator mascotScaleYAnimator = ObjectAnimator.ofFloat(mascotImage, "scaleY", 0.5f, 1.2f,1f);

        //文字动画
        ObjectAnimator textScaleXAnimator = ObjectAnimator.ofFloat(textContainer, "scaleX", 0.8f, 1.2f,1f);
        ObjectAnimator textScaleYAnimator = ObjectAnimator.ofFloat(textContainer, "scaleY", 0.8f, 1.2f,1f);

        //换到效果
        ObjectAnimator ticketScaleXAnimator = ObjectAnimator.ofFloat(ticketImage, "scaleX", 0f, 1.5f);
        ObjectAnimator ticketScaleYAnimator = ObjectAnimator.ofFloat(ticketImage, "scaleY", 0f, 1.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        // All six scale animators start together over 2000 ms (setDuration on the set applies to
        // each). The mascot and text overshoot to 1.2 and settle at 1.0, while the ticket grows
        // from 0 to 1.5 and stays there.
        animatorSet.play(mascotScaleXAnimator).with(mascotScaleYAnimator).with(textScaleXAnimator).with(textScaleYAnimator)
                .with(ticketScaleXAnimator).with(ticketScaleYAnimator);

        animatorSet.setDuration(2000);
        animatorSet.start();

        // Example: duration 4 gives 4 * 1000 = 4000 ms and -1 gives 3000 ms; 0 gives a 0 ms delay.
        delayDismiss(duration == -1?3000:duration*1000);
        SoundPlayer.play(R.raw.gold);

    }

    public interface UbiSuccessPopListener {
        void onDismissed();
    }

    /**
     * Optional; set from the constructor and checked for null before use.
     */
    UbiSuccessPopListener dismissListener;

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The rotation repeats indefinitely, so it has to be cancelled here.
        if (animator != null) animator.cancel();

        if (dismissListener != null){
            dismissListener.onDismissed();
        }
    }
}
