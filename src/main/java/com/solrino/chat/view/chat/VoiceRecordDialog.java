/*
 * Drives the overlay shown while a voice message is recorded. show turns one reused AlertDialog
 * into a frameless, undimmed, full-screen centred window with its own layout. updateState switches
 * the hint text and colour between the normal and cancel states. updateAmplitude picks one of
 * fourteen level images from the recorder's current peak. hide and resumeDialog toggle visibility
 * without discarding the dialog, and both update methods rely on show having bound the views
 * first.
 */
package com.solrino.chat.view.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.chat.R;
import com.valrivel.lib_audio.audio.record.MediaRecordFunc;

/**
 * 语音聊天录制
 */
public class VoiceRecordDialog {
    private final Context context;
    private TextView tipText;
    private ImageView tipImage;
    /**
     * Built once in the constructor and reused for every show, hide and resume cycle.
     */
    private AlertDialog dialog;
    public static final int STATE_NORMAL =0;
    public static final int STATE_CANCEL =4;

    public VoiceRecordDialog(Context context){
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    public void show() {
        // The layout is set after show so it replaces the content AlertDialog installs while
        // showing.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Clearing the background drops the default dialog frame, and the zero dimAmount below
            // keeps the screen behind undimmed.
            window.setBackgroundDrawable(null);
            window.setContentView(R.layout.main_chat_audio_record_dialog);
            window.setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            window.setAttributes(params);

            // Must come after setContentView because both ids come from that layout; with a null
            // window the views stay unbound.
            bindViews(window);
        }
    }

    private void bindViews(Window window) {
        tipText = window.findViewById(R.id.voicetip);
        tipImage = window.findViewById(R.id.dialog_img);
    }

    /**
     * Values other than the two constants are ignored, and nothing changes until show has bound
     * the text view.
     */
    public void updateState(int state){
        if(state == STATE_CANCEL){
            if(null != tipText) {
                tipText.setTextColor(context.getResources().getColor(R.color.red));//红色
                tipText.setText("松开手指，取消发送");
            }
        }else if(state == STATE_NORMAL){
            if(null != tipText) {
                tipText.setTextColor(context.getResources().getColor(R.color.white));//白色
                tipText.setText("手指上滑，取消发送");
            }
        }
    }

    public void hide(){
        if(null != dialog && dialog.isShowing()){
            // hide keeps the dialog and its window, so resumeDialog can show it again without
            // rebinding.
            dialog.hide();
        }
    }

    public void resumeDialog(){
        if(null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void updateAmplitude(){
        // Reads the shared recorder's peak on every call; for example 300 selects image 02 and
        // 5500 selects image 07.
        double amplitude = MediaRecordFunc.getInstance().getMaxAmplitude();
        if(amplitude <200){
            tipImage.setImageResource(R.mipmap.chat_record_01);
        }else if (amplitude > 200 && amplitude< 400){
            tipImage.setImageResource(R.mipmap.chat_record_02);
        }else if(amplitude>400 &&amplitude<800){
            tipImage.setImageResource(R.mipmap.chat_record_03);
        }else if(amplitude>800 &&amplitude<1600){
            tipImage.setImageResource(R.mipmap.chat_record_04);
        }else if(amplitude>1600 &&amplitude<3200){
            tipImage.setImageResource(R.mipmap.chat_record_05);
        }else if(amplitude>3200 &&amplitude<5000){
            tipImage.setImageResource(R.mipmap.chat_record_06);
        }else if(amplitude>5000 &&amplitude<7000){
            tipImage.setImageResource(R.mipmap.chat_record_07);
        }else if(amplitude>7000 && amplitude<10000){
            tipImage.setImageResource(R.mipmap.chat_record_08);
        }else if(amplitude>10000 && amplitude<14000){
            tipImage.setImageResource(R.mipmap.chat_record_09);
        }else if(amplitude>14000 && amplitude<17000){
            tipImage.setImageResource(R.mipmap.chat_record_10);
        }else if(amplitude>17000 && amplitude<20000){
            tipImage.setImageResource(R.mipmap.chat_record_11);
        }else if(amplitude>20000 && amplitude<24000){
            tipImage.setImageResource(R.mipmap.chat_record_12);
        }else if(amplitude>24000 && amplitude<28000){
            tipImage.setImageResource(R.mipmap.chat_record_13);
        }else if(amplitude>28000){
            tipImage.setImageResource(R.mipmap.chat_record_14);
        }

    }
}
