/*
 * Drives the web bridge's file calls the way a page does. Each call is a JSON message posted to
 * the fragment's UxinJsCore from a background thread. The answer is the script the core then
 * evaluates in the X5WebView, read back with Robolectric's shadow. `openPage` must run first,
 * since `post` looks up the fragment and web view of the activity it opened. Uploads and downloads
 * go to the test server, whose stored uploads and session state the assertions inspect.
 */
package com.solrino.module_web.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebFragment;
import com.solrino.module_web.ui.CommonWebActivity;
import com.solrino.module_web.video.ScanManager;
import com.valrivel.AppTestCase;
import com.valrivel.lib_web.view.X5WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A page's file requests to the JS core (upload, download, checks, print, scan, the uber animation). */
public class BridgeFilesTest extends AppTestCase {
    /**
     * Opened afresh for each test by `openPage`, signed in as parent01.
     */
    private CommonWebActivity activity;

    @Before
    public void openPage() {
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
        ARouter.getInstance().build("/Web/common").withString("url", server.web.url("作业")).navigation();
        // Builds the activity from the intent the router asked to start, so the `url` extra
        // arrives as in a real navigation.
        activity = Robolectric.buildActivity(CommonWebActivity.class, nextStarted()).setup().get();
        settle(200);
    }

    /** A page's call, made on the bridge's own thread as the engine makes it; the core's last script once it starts with `answer` (null: none awaited). */
    private String post(String method, String params, String answer) {
        // Taken from the fragment on every call, since the core belongs to the web fragment hosted
        // in the activity.
        UxinJsCore core = ((BaseWebFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.web_fragment_container)).jsCore;
        offMain(() -> {
            // The message is built by concatenation, so `params` must already be a JSON value such
            // as an object literal.
            core.postMessage("{\"method\":\"" + method + "\",\"params\":" + params + "}");
            return null;
        });
        X5WebView webView = activity.findViewById(R.id.x5_web_view);
        // When an answer is awaited, polls up to 50 rounds of `settle(200)` for a script starting
        // with `javascript:` plus that function name. With none awaited, it runs only 3 rounds to
        // let the call act.
        for (int i = 0; i < (answer == null ? 3 : 50); i++) {
            settle(200);
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (answer != null && js != null && js.startsWith("javascript:" + answer)) {
                return js;
            }
        }
        // If the awaited answer never came, returns whatever script was last evaluated, so the
        // caller's assertion shows what the core did instead.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Written under the app's files dir, a place the provider maps under `files`, as checked at
     * the end of the first test.
     */
    private static File local(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The page's upload result: the JSON in onUxUploadResult('localId','json'). */
    private static JSONObject uploadResult(String js, File file) throws Exception {
        // The answer is `onUxUploadResult('<localId>','<json>')`, so the JSON starts right after
        // the prefix and ends 2 characters before the end, dropping the closing `')`.
        String prefix = "javascript:onUxUploadResult('" + file.getPath() + "','";
        assertTrue(js, js.startsWith(prefix));
        // Undoes the escaping used inside a single-quoted string. `\'` becomes `'`, then `\\`
        // becomes `\`, so `{"msg":"a\'b"}` parses as `a'b`.
        return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    /**
     * The upload target is the test server's `/files` endpoint, and the `body` object travels as
     * extra form data alongside the file named by `localId`.
     */
    private String upload(File file) {
        return post("uploadFile", "{\"server\":\"" + server.url() + "/files\",\"localId\":\"" + file.getPath()
                + "\",\"body\":{\"kind\":\"homework\"}}", "onUxUploadResult");
    }

    @Test
    public void aPageUploadsALocalFileAndDownloadsItBack() throws Exception {
        File file = local("homework.txt", "第1题: 12\n第2题: 7");
        byte[] bytes = Files.readAllBytes(file.toPath());
        JSONObject result = uploadResult(upload(file), file);
        assertEquals("200", result.getString("code"));
        // The server keeps each upload by file name, so the stored bytes can be compared with the
        // local file.
        assertArrayEquals(bytes, server.uploads.get("homework.txt"));
        JSONObject stored = result.getJSONArray("data").getJSONObject(0);
        assertEquals(bytes.length, stored.getInt("size"));

        String done = post("startDownload", "{\"url\":\"" + stored.getString("url") + "\",\"name\":\"copy.txt\"}", "onUxDownloadSuccess");
        // The success answer carries the saved path in single quotes, which must end in the
        // requested name `copy.txt`.
        assertTrue(done, done.matches("javascript:onUxDownloadSuccess\\('[^']+/copy\\.txt'\\)"));
        // The path lies between the first and last quote, for example `/x/download/copy.txt` from
        // `javascript:onUxDownloadSuccess('/x/download/copy.txt')`.
        String path = done.substring(done.indexOf('\'') + 1, done.lastIndexOf('\''));
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        // `access` answers 0 for a file that exists, while the missing-file test expects 1.
        assertEquals("javascript:onUxAccessResult(0)", post("access", "{\"filePath\":\"" + path + "\"}", "onUxAccessResult"));
        assertEquals("javascript:onUxFileResult(0,'" + path + "')",
                post("getFileProperties", "{\"filePath\":\"file://" + path + "\"}", "onUxFileResult"));

        // The page hands the downloaded file to a viewer app through the app's file provider.
        post("openBySystemBrowser", "{\"filePath\":\"" + path + "\"}", null);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A downloaded file is exposed under the provider's `download` path, with the file name
        // kept.
        assertEquals("content://com.valrivel.app.fileprovider/download/copy.txt", view.getDataString());
        // and a file the app wrote elsewhere (a pick, a recording, an edit) likewise
        post("saveImage", "{\"url\":\"" + file.getPath() + "\"}", null);
        assertEquals("content://com.valrivel.app.fileprovider/files/homework.txt", nextStarted().getDataString());
    }

    @Test
    public void anUploadWithoutALiveTokenIsRefused() throws Exception {
        // Ends parent01's server sessions after sign-in, so the token the bridge sends is no
        // longer accepted.
        server.endSessions("parent01");
        File file = local("late.txt", "迟交");
        JSONObject result = uploadResult(upload(file), file);
        assertEquals("500", result.getString("code"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("登录已过期"));
        // A refused upload must leave nothing stored on the server.
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void missingFilesAreReportedAndOnlyPdfsPrintAsDocuments() throws Exception {
        String missing = RuntimeEnvironment.getApplication().getFilesDir() + "/none.pdf";
        assertEquals("javascript:onUxAccessResult(1)", post("access", "{\"filePath\":\"" + missing + "\"}", "onUxAccessResult"));
        assertEquals("javascript:onUxFileResult(-1,'')", post("getFileProperties", "{\"filePath\":\"" + missing + "\"}", "onUxFileResult"));
        // A missing remote file fails the download with the HTTP status in the message, here `HTTP
        // 404`.
        assertEquals("javascript:onUxDownloadFail('HTTP 404')",
                post("startDownload", "{\"url\":\"" + server.url() + "/files?name=none.pdf\",\"name\":\"none.pdf\"}", "onUxDownloadFail"));
        // Printing a file that does not exist is answered through `onUxAccessResult(1)`, the same
        // code `access` uses for a missing file.
        assertEquals("javascript:onUxAccessResult(1)",
                post("printDirect", "{\"uri\":\"" + missing + "\",\"type\":\"application/pdf\"}", "onUxAccessResult"));

        File text = local("notes.txt", "不是 PDF");
        // The file exists but is text labelled as PDF. No script answer is awaited; the refusal is
        // shown as a toast.
        post("printDirect", "{\"uri\":\"" + text.getPath() + "\",\"type\":\"application/pdf\"}", null);
        assertEquals("不支持的文件类型！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScanAnswersThePageAndACancelledScanOpensItsUrl() {
        // Queues a scan result, so the first `scanRcode` call is answered with that text through
        // `onUxScanResult`.
        ScanManager.give("CLASS-32-JOIN");
        assertEquals("javascript:onUxScanResult('CLASS-32-JOIN')",
                post("scanRcode", "{\"type\":\"1\",\"url\":\"" + server.web.url("手动加入") + "\"}", "onUxScanResult"));

        // No result is queued this time, so the scan counts as cancelled. The core then opens the
        // page's `url` in a new CommonWebActivity.
        post("scanRcode", "{\"type\":\"1\",\"url\":\"" + server.web.url("手动加入") + "\"}", null);
        Intent opened = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.web.url("手动加入"), opened.getStringExtra("url"));
    }

    @Test
    public void theUberAnimationAPageStartsTellsItWhenItIsOver() {
        // The animation lasts the given `duration`, and its end is reported through
        // `onUberAnimationOver()` within `post`'s polling window.
        assertEquals("javascript:onUberAnimationOver()",
                post("startUberAnimation", "{\"text\":\"恭喜完成作业\",\"count\":5,\"duration\":1}", "onUberAnimationOver"));
    }
}
