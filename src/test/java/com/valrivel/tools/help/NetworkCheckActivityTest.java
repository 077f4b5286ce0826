/*
 * Opens the network check screen by its router path and optionally replaces its host. It then taps
 * a check row and follows the started intent to the info screen, whose text the tests inspect. The
 * check helper polls that text until an expected substring appears, so each test's third argument
 * is what marks the check as finished.
 */
package com.valrivel.tools.help;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.AppTestCase;
import com.valrivel.tools.help.ui.NetworkCheckActivity;
import com.valrivel.tools.help.ui.NetworkInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The network check opens a check of the host it shows, and the check runs for real. */
public class NetworkCheckActivityTest extends AppTestCase {

    /** Opens the network check by its route, sets the host and runs the check of a row. */
    private String check(String host, int row, String until) {
        // The route is followed by hand: the started intent is taken with nextStarted and built
        // into a Robolectric activity, the same way as the info screen below.
        ARouter.getInstance().build("/Help/NetworkCheckActivity").navigation();
        Intent intent = nextStarted();
        assertEquals(NetworkCheckActivity.class.getName(), intent.getComponent().getClassName());
        Activity networkCheck = Robolectric.buildActivity(NetworkCheckActivity.class, intent).setup().get();
        settle(100);
        EditText hostField = networkCheck.findViewById(R.id.host_edit_text);
        // Before any edit the field must already hold the test server's host, so passing a null
        // host tests that default.
        assertEquals("the area portal's host", Uri.parse(server.url()).getHost(), hostField.getText().toString());
        if (host != null) {
            // The surrounding spaces make the tests check that the host is trimmed, since the
            // results show it without them.
            hostField.setText(" " + host + " ");
        }
        networkCheck.findViewById(row).performClick();
        Intent info = nextStarted();
        assertEquals(NetworkInfoActivity.class.getName(), info.getComponent().getClassName());
        Activity infoScreen = Robolectric.buildActivity(NetworkInfoActivity.class, info).setup().get();
        TextView content = infoScreen.findViewById(R.id.tv_content);
        // Polls up to 100 times at 100 ms, about 10 s. It returns whatever text is there even if
        // the substring never appears, leaving the failure to the caller's assertion.
        for (int i = 0; i < 100 && !content.getText().toString().contains(until); i++) {
            settle(100);
        }
        return content.getText().toString();
    }

    @Test
    public void dnsOfLocalhostShowsItsAddress() {
        String text = check("localhost", R.id.help_check_dns, "127.0.0.1");
        assertTrue(text, text.startsWith("DNS to localhost\n耗时 "));
        assertTrue(text, text.contains("\n127.0.0.1\n"));
    }

    @Test
    public void pingOfTheServersHostIsMeasured() {
        String text = check(null, R.id.help_check_ping, "Min/Avg/Max");
        assertTrue(text, text.contains("(127.0.0.1)\n"));
        assertTrue(text, text.contains("来自 127.0.0.1 的回复: 耗时="));
        assertTrue(text, text.contains("Pings: 10, Packets lost: 0\n"));
    }

    @Test
    public void unknownHostShowsTheLookupError() {
        // A ping of a host that cannot be resolved must show only the host and its error, never
        // any PING output.
        String text = check("no-such-host.invalid", R.id.help_check_ping, "no-such-host.invalid");
        assertTrue(text, text.startsWith("no-such-host.invalid"));
        assertFalse(text, text.contains("PING"));
        text = check("no-such-host.invalid", R.id.help_check_dns, "解析失败");
        assertTrue(text, text.startsWith("DNS to no-such-host.invalid\n解析失败: "));
    }
}
