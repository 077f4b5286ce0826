/*
 * Runs one network check chosen by the launching screen and prints its output line by line into a
 * scrolling text view. onCreate reads the type, host and title extras, shows the title, then runs
 * the check on a new background thread because DNS lookup and pinging block. Every line goes
 * through appendLog, which logs it and hands the text update to the UI thread. For a ping, the
 * repeating PingTask is kept in a field so onDestroy can cancel it.
 */
package com.valrivel.tools.help.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrivel.lib_base.base.BaseActivity;
import com.valrivel.lib_log.Logger;
import com.valrivel.tools.help.R;
import com.valrivel.tools.network.util.NetworkUtils;
import com.valrivel.tools.network.dns.DnsLookup;
import com.valrivel.tools.network.dns.DnsResult;
import com.valrivel.tools.network.ping.PingTask;
import com.valrivel.tools.network.model.PingResult;
import com.valrivel.tools.network.model.PingStatistics;

import java.net.UnknownHostException;

public class NetworkInfoActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_DNS = 1;
    public static final int TYPE_PING = 2;
    public static final int TYPE_NET_STATUS = 3;
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_TITLE = "title";

    TextView titlePreview;
    TextView tvContent;
    ScrollView scrollView;

    int type;
    String host;
    String title;

    /**
     * Set on the background thread once the repeated ping starts and read on the UI thread in
     * onDestroy; it stays null for the other check types.
     */
    PingTask pingTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_fragment_network_info);

        initStatusBar(this);
        // Extras must be read and views found before startCheck, which uses both the title and the
        // views.
        readIntentExtras();
        findViews();

        startCheck();
    }

    @Override
    protected void onDestroy() {
        if (pingTask != null) {
            pingTask.cancel();
        }
        super.onDestroy();
    }

    private void startCheck() {
        titlePreview.setText(title);
        // Off the main thread because the checks block; view updates from here go only through
        // appendLog.
        new Thread(() -> runCheck()).start();
    }


    private void runCheck() {
        // 结果展示
        String text = buildResultText();
        appendLog(text);
    }

    private void findViews() {
        titlePreview = findViewById(R.id.title_preview);
        tvContent = findViewById(R.id.tv_content);
        scrollView = findViewById(R.id.scrollView);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing type reads as 0, as does an absent bundle, which matches no case in
            // buildResultText, so the screen shows only the title and one empty line.
            type = bundle.getInt(EXTRA_TYPE);
            host = bundle.getString(EXTRA_HOST);
            title = bundle.getString(EXTRA_TITLE);
        }
    }

    private String buildResultText() {
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case TYPE_DNS:
                sb.append("DNS to ").append(host).append(buildDnsInfo());
                break;
            // The ping case writes its lines itself through appendLog as results arrive, so it
            // adds nothing to the returned text.
            case TYPE_PING:
                try {
                    ping();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_NET_STATUS:
                sb.append(buildNetworkStatus());
                break;
        }
        return sb.toString();
    }

    /**
     * Returns the lookup summary followed by one address per line, each prefixed by a newline so
     * it sits under the "DNS to" header; an empty host or a null result gives an empty string.
     */
    private String buildDnsInfo() {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        StringBuilder info = new StringBuilder();
        DnsResult dnsResult = DnsLookup.lookup(host);
        if (dnsResult != null) {
            if (!TextUtils.isEmpty(dnsResult.getSummary())) {
                info.append("\n").append(dnsResult.getSummary());
            }
            if (dnsResult.getAddresses() != null && dnsResult.getAddresses().size() > 0) {
                for (String addr : dnsResult.getAddresses()) {
                    info.append("\n").append(addr);
                }
            }
        }
        return info.toString();
    }

    private void ping() throws Exception {
        if (TextUtils.isEmpty(host)) {
            appendLog("Invalid Ip Address");
            return;
        }
        PingResult result;
        try {
            // A single probe with a one second timeout resolves the host for the header line; an
            // unresolvable name ends the check with the exception message as the only output.
            result = PingTask.onAddress(host).setTimeOutMillis(1000).pingOnce();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            appendLog(e.getMessage());
            return;
        }

        appendLog("PING " + result.getAddress().getHostName() + "(" + result.getAddress().getHostAddress() + ")");
        Thread.sleep(1000);

        // The repeating task is configured with a 1000 ms timeout and setTimes(10); each result
        // and the final statistics are printed through the listener.
        pingTask = PingTask.onAddress(host)
                .setTimeOutMillis(1000)
                .setTimes(10)
                .start(new PingTask.PingListener() {
                    @Override
                    public void onResult(PingResult result) {
                        if (result.reachable) {
                            String ip = result.getAddress().getHostAddress();
                            // Time is printed with two decimals, so 12.3456 becomes 12.35ms.
                            String time = String.format("%.2fms", result.getTimeTaken());
                            String ttl = result.getTtl();
                            appendLog("来自 " + ip + " 的回复: 耗时=" + time + " TTL=" + ttl);
                        } else {
                            appendLog(getString(R.string.help_timeout));
                        }
                    }

                    @Override
                    public void onFinished(PingStatistics statistics) {
                        appendLog(String.format("Pings: %d, Packets lost: %d", statistics.getPingCount(), statistics.getPacketsLost()));
                        appendLog(String.format("Min/Avg/Max Time: %.2f/%.2f/%.2f ms",
                                statistics.getMinTime(), statistics.getAvgTime(), statistics.getMaxTime()));
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        // Left during the first probe or the sleep: onDestroy found no task to cancel then.
        if (isDestroyed()) pingTask.cancel();
    }

    private String buildNetworkStatus() {
        StringBuilder info = new StringBuilder();
        // Two lines: the network type, then whether a proxy is set.
        info.append("网络类型： " + NetworkUtils.getNetworkType(this) + "\n");
        boolean hasProxy = NetworkUtils.hasProxy(this);
        info.append("网络代理： " + (hasProxy ? "连接代理" : "未连接代理"));
        return info.toString();
    }

    /**
     * Callable from the background thread: the view update is posted to the UI thread, and the
     * scroll is posted again to the scroll view so it runs after the new text is laid out and
     * fullScroll reaches the real bottom.
     */
    private void appendLog(final String line) {
        Logger.log(line);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvContent.append(line + "\n");
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
    }
}
