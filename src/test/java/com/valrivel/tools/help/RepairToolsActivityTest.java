/*
 * Drives the repair tools screen, opened by its router path after a saved login, through clearing
 * the app's cache and uploading log files to the test server. Files are written with write into
 * the cache or log directory before open, so the screen sees them when it starts. Its popups are
 * read through popupText and closed through tapPopup. The upload test depends on order: a
 * successful upload stores the last upload time, a second tap within two minutes is refused, and
 * moving that stored time back lets a third upload through with sequence 2 in its code.
 */
package com.valrivel.tools.help;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.tools.help.ui.RepairToolsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The repair tools' cache size and clearing, and the log upload with its token and throttle. */
public class RepairToolsActivityTest extends AppTestCase {
    private Activity tools;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in, because the log upload codes end with the user name.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    /**
     * Call this only after writing test files, since the cache size is already shown once the
     * screen is set up and settled for 200 ms.
     */
    private Activity open() {
        ARouter.getInstance().build("/Help/RepairToolsActivity").navigation();
        Intent intent = nextStarted();
        assertEquals(RepairToolsActivity.class.getName(), intent.getComponent().getClassName());
        tools = Robolectric.buildActivity(RepairToolsActivity.class, intent).setup().get();
        settle(200);
        return tools;
    }

    /**
     * Writes size zero bytes, replacing any existing content, and returns the file so a test can
     * keep it for later checks.
     */
    private static File write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The popup's button (confirm or cancel) laid over the screen. */
    private void tapPopup(int button) {
        View view = tools.getWindow().getDecorView().findViewById(button);
        assertNotNull("a popup is shown", view);
        view.performClick();
        settle(200);
    }

    private String popupText() {
        View view = tools.getWindow().getDecorView().findViewById(com.valrivel.lib_widget.R.id.tv_popup_content);
        // Returns null both when the popup view is missing and when it is present but hidden, so
        // no popup and a closed popup read the same.
        return view == null || !view.isShown() ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void cacheSizeIsShownAndClearedOnlyAfterConfirm() throws Exception {
        File cached = write(new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page.cache"), 300 * 1024);
        open();
        TextView size = tools.findViewById(R.id.tv_cache_size);
        // 300 × 1024 bytes shows as 300.00KB; the pattern accepts up to 399.99KB, leaving room for
        // other files in the cache.
        assertTrue(size.getText().toString(), size.getText().toString().matches("3\\d\\d\\.\\d\\dKB"));

        tools.findViewById(R.id.clear_cache_layout).performClick();
        settle(200);
        assertEquals("确定要清除缓存吗？", popupText());
        // Cancel must leave the file in place; only the confirm after the second tap clears it and
        // resets the shown size to 0 B.
        tapPopup(com.valrivel.lib_widget.R.id.tv_popup_cancel);
        assertTrue("kept on cancel", cached.exists());

        tools.findViewById(R.id.clear_cache_layout).performClick();
        settle(200);
        tapPopup(com.valrivel.lib_widget.R.id.tv_popup_confirm);
        assertFalse(cached.exists());
        assertEquals("0 B", size.getText().toString());
    }

    @Test
    public void logsGoToTheServerWithTheirCodeAndAreDeletedThenUploadsWaitTwoMinutes() throws Exception {
        File old = write(new File(Logger.getInstance().getLogDir(), "log_20261201.txt"), 2048);
        open();
        tools.findViewById(R.id.upload_logs_layout).performClick();
        // The upload runs asynchronously, so this polls up to 50 × 100 ms for the success popup.
        for (int i = 0; i < 50 && !"日志上传成功".equals(popupText()); i++) {
            settle(100);
        }
        assertEquals("日志上传成功", popupText());
        // The expected code is log_, today's date in yyyyMMdd, the sequence number 1 and the user
        // name; every log record sent must carry it.
        String rcode = "log_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "1_parent01";
        assertFalse(server.help.logs.isEmpty());
        for (Map<String, String> log : server.help.logs) {
            assertEquals(rcode, log.get("rcode"));
        }
        assertEquals(2048, server.uploads.get("log_20261201.txt").length);
        // Deletion is checked only after a further settle, because it can come after the success
        // popup.
        settle(200);
        assertFalse("deleted once sent", old.exists());
        tapPopup(com.valrivel.lib_widget.R.id.tv_popup_confirm);

        int requests = server.requestCount();
        // Recreates the deleted log with 10 bytes so the throttled tap has something it could
        // send.
        write(old, 10);
        tools.findViewById(R.id.upload_logs_layout).performClick();
        settle(300);
        assertEquals("日志上传过于频繁，请2分钟后再试", popupText());
        // The request count must not change, showing that the two-minute limit is checked before
        // any network call.
        assertEquals("nothing sent within 2 minutes", requests, server.requestCount());
        tapPopup(com.valrivel.lib_widget.R.id.tv_popup_confirm);

        // Moves the stored upload time to two minutes and one second ago, just past the limit, so
        // the next tap uploads the 10-byte file with sequence 2.
        SpUtils.put("sp_last_upload_log_time", System.currentTimeMillis() - 2 * 60 * 1000 - 1000);
        tools.findViewById(R.id.upload_logs_layout).performClick();
        for (int i = 0; i < 50 && !"日志上传成功".equals(popupText()); i++) {
            settle(100);
        }
        assertEquals("日志上传成功", popupText());
        assertEquals(10, server.uploads.get("log_20261201.txt").length);
        assertTrue(server.help.logs.get(server.help.logs.size() - 1).get("rcode").endsWith("2_parent01"));
    }

    @Test
    public void aBatchLeftShortByAFileGoneBeforeSendingDoesNotKeepTheNextFromCompleting() throws Exception {
        write(new File(Logger.getInstance().getLogDir(), "log_20261201.txt"), 2048);
        // A listed log whose file is gone by the time it would be sent.
        Path gone = Files.createSymbolicLink(new File(Logger.getInstance().getLogDir(), "log_20261202.txt").toPath(),
                new File(Logger.getInstance().getLogDir(), "removed.txt").toPath());
        open();
        tools.findViewById(R.id.upload_logs_layout).performClick();
        for (int i = 0; i < 50 && server.uploads.get("log_20261201.txt") == null; i++) {
            settle(100);
        }
        settle(500);
        assertNotNull(server.uploads.get("log_20261201.txt"));
        // The readable file was sent, but a batch missing one file must not report success.
        assertNotEquals("日志上传成功", popupText());

        // Removing the dangling link lets the next tap finish, which shows that the unfinished
        // batch left nothing blocking the next upload.
        Files.delete(gone);
        tools.findViewById(R.id.upload_logs_layout).performClick();
        for (int i = 0; i < 50 && !"日志上传成功".equals(popupText()); i++) {
            settle(100);
        }
        assertEquals("日志上传成功", popupText());
    }
}
