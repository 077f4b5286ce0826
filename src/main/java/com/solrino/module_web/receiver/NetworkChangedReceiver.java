/*
 * Watches connectivity broadcasts for an activity. When a network is present and a domain is set,
 * it probes the portal host on a background thread and calls onServerReachable if the host
 * answers, on that probe thread. register must succeed with a non-null listener before unregister
 * does anything, and both post the actual registration change to the activity's UI thread.
 */
package com.solrino.module_web.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.util.DomainUtils;
import com.valrivel.utils.NetworkUtils;

public class NetworkChangedReceiver extends BroadcastReceiver {

    public interface NetworkStateListener {
        void onNetworkConnected();

        void onServerReachable();
    }

    private NetworkStateListener listener;

    public static NetworkChangedReceiver newInstance() {
        return new NetworkChangedReceiver();
    }

    public void register(final Activity activity, NetworkStateListener listener) {
        // A null listener skips registration. Because listener then stays null, a later unregister
        // is skipped too, so unregisterReceiver is never called on a receiver that was not
        // registered.
        if (null == listener) {
            return;
        }
        this.listener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                activity.registerReceiver(NetworkChangedReceiver.this, intentFilter);
            }
        });
    }

    public void unregister(final Activity activity) {
        if (null == listener) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.unregisterReceiver(NetworkChangedReceiver.this);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
            if (NetworkUtils.NetworkType.NETWORK_NO != type && DomainUtils.getDomain() != null) {
                //有网络，判断域名是否可用
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Domain info = DomainUtils.getDomain();
                        if (null != info && NetworkUtils.isReachable(info.getPortal_url().replace("https://", ""))) {
                            listener.onServerReachable();
                        }
                    }
                }).start();

            }
        }
    }
}
