/*
 * Sound and vibration are checked separately, so one broadcast can bring either, both or neither.
 * A switch that was never stored counts as on, which is why both defaults are true.
 */
package com.solrino.module_main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.valrivel.lib_base.storage.SpUtils;

/**
 * A message notification was shown: it rings (the device's notification sound) and vibrates as
 * the user's settings say (the ring and vibration switches, on by default).
 */
public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SpUtils.getBoolean("push_ring_swith", true)) {
            Ringtone ring = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone returns null when no ringtone can be made, for instance when there is no
            // usable default notification sound, so play is skipped in that case.
            if (ring != null) {
                ring.play();
            }
        }
        if (SpUtils.getBoolean("push_vibration_swith", true)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Gives a single buzz of 300 milliseconds.
                vibrator.vibrate(300);
            }
        }
    }
}
