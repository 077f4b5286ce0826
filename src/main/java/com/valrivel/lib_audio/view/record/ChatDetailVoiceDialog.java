/*
 * Shows a centered, undimmed dialog flagged full-screen while a voice message is recorded. It
 * holds a hint line, a level image, a cancel image and an elapsed-time label. showVoiceDialog must
 * run first: it shows the dialog, sets its content and only then looks up the views that all the
 * other methods use. setDialogStatus switches between the normal and the slide-to-cancel look, and
 * setRecordTime updates the timer. dismiss and show only hide and reshow the same dialog.
 */
package com.valrivel.lib_audio.view.record;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.utils.DataUtil;

public class ChatDetailVoiceDialog {

    private TextView voicetip;
    private ImageView dialog_img;
    private ImageView dialog_img_cancle;

    /**
     * Status codes accepted by setDialogStatus; any other value leaves the dialog unchanged.
     */
    public static final int TOUCH_NORMAL = 0;
    public static final int TOUCH_MOVE = 4;

    private final Context mContext;

    private TextView tvRecordTime;
    private LinearLayout layoutDialog;
    private AlertDialog DIALOG;


    public ChatDetailVoiceDialog(Context mContext) {
        this.mContext = mContext;

        // Created once here but not shown; showVoiceDialog shows it and fills in its window.
        DIALOG = new AlertDialog.Builder(mContext).create();
    }


    public void showVoiceDialog() {

        // The dialog is shown first and its window content is set afterwards. Calling this again
        // sets the content again and looks up the views anew.
        DIALOG.show();
        android.view.Window window = DIALOG.getWindow();


        if (window != null) {
            window.setBackgroundDrawable(null);
            window.setContentView(R.layout.chat_audio_record_dialog);
            window.setGravity(Gravity.CENTER);
            DIALOG.setCanceledOnTouchOutside(false);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);

            android.view.WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of zero leaves the screen behind the dialog undarkened.
            params.dimAmount = 0f;
            window.setAttributes(params);
            // 设置好后才能取view
            initView(window);
        }

    }

    private void initView(Window window) {
        voicetip = window.findViewById(R.id.voicetip);
        dialog_img = window.findViewById(R.id.dialog_img);

        tvRecordTime = window.findViewById(R.id.tvRecordTime);
        layoutDialog = window.findViewById(R.id.layoutDialog);
        // 取消
        dialog_img_cancle = window.findViewById(R.id.dialog_img_cancle);


    }

    /**
     * Both branches are guarded only by voicetip, so before showVoiceDialog has found the views
     * this does nothing.
     */
    public void setDialogStatus(int swipDirection) {
        if (swipDirection == TOUCH_MOVE) {
            //取消录音
            if (voicetip != null) {
                voicetip.setText("松开手指，取消发送");
                tvRecordTime.setVisibility(View.GONE);
                dialog_img.setVisibility(View.GONE);
                dialog_img_cancle.setVisibility(View.VISIBLE);
                layoutDialog.setBackgroundResource(R.drawable.bg_cancle_send_with_corner);
            }
        } else if (swipDirection == TOUCH_NORMAL) {
            //正常状态录音
            if (voicetip != null) {
                voicetip.setText("手指上滑，取消发送");
                tvRecordTime.setVisibility(View.VISIBLE);
                dialog_img.setVisibility(View.VISIBLE);
                dialog_img_cancle.setVisibility(View.GONE);
                layoutDialog.setBackgroundResource(R.drawable.bg_htrans_with_corner);
            }
        }

    }

    public void dismiss() {
        if (DIALOG != null && DIALOG.isShowing()) {
            // hide keeps the dialog and its views, so show can reveal the same window again
            // without rebuilding it.
            DIALOG.hide();
        }
    }

    public void show() {
        if (DIALOG != null && !DIALOG.isShowing()) {
            DIALOG.show();
        }
    }

    public ImageView getDialogImgView() {
        return dialog_img;
    }

    /**
     * tvRecordTime is set only by showVoiceDialog, so calling this earlier hits a null view.
     */
    public void setRecordTime(long time) {
        tvRecordTime.setText(DataUtil.transformSeconds(time));
    }

}
