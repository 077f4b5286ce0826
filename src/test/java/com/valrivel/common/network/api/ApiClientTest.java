/*
 * Uploads files through ApiClient to the server's upload path and checks the observer's callbacks.
 * Recorder collects every progress percent, the answer body as a string and any failure, so a test
 * can read them after settle(800). An upload with a token stores the whole file and answers with
 * its name and the extra rcode field. uploadFiles and uploadFilesMerged, which get no token, both
 * fail with 401 and store nothing.
 */
package com.valrivel.common.network.api;

import static org.junit.Assert.*;

import com.valrivel.AppTestCase;
import com.valrivel.common.network.error.ResponseThrowable;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

/** File upload with its token header, the answer and the progress. */
public class ApiClientTest extends AppTestCase {

    private static class Recorder extends UploadObserver<ResponseBody> {
        final List<Integer> progress = new ArrayList<>();
        String answer;
        ResponseThrowable failure;

        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onSuccess(ResponseBody body) {
            try {
                // A ResponseBody can be read only once, so the text is kept here; a read error
                // fails the test.
                answer = body.string();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onFailure(ResponseThrowable e) {
            failure = e;
        }
    }

    private File file(String name, int size) throws Exception {
        // Writes size zero bytes under java.io.tmpdir with the given name, so the server's stored
        // length can be compared.
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void uploadWithTokenStoresTheFileAndReportsProgress() throws Exception {
        Recorder recorder = new Recorder();
        // server.help.issue() supplies the token sent with the upload.
        ApiClient.getInstance().uploadFileWithToken(server.url() + "/servernass/v1/serverupload", file("log_1.txt", 64 * 1024),
                server.help.issue(), Collections.singletonMap("rcode", "log_1"), recorder);
        settle(800);
        assertNull(recorder.failure);
        assertTrue(recorder.answer.contains("\"name\":\"log_1.txt\""));
        assertTrue(recorder.answer.contains("\"rcode\":\"log_1\""));
        // The last reported percent must be 100; earlier values are not checked.
        assertEquals(Integer.valueOf(100), recorder.progress.get(recorder.progress.size() - 1));
        // 64 * 1024 = 65536 bytes must arrive intact under the file's name.
        assertEquals(64 * 1024, server.uploads.get("log_1.txt").length);
    }

    @Test
    public void uploadWithoutTokenIsRefused() throws Exception {
        Recorder recorder = new Recorder();
        ApiClient.getInstance().uploadFiles(server.url() + "/servernass/v1/serverupload", Collections.singletonList(file("a.txt", 10)),
                Collections.emptyMap(), recorder);
        settle(800);
        assertEquals(401, recorder.failure.code);
        assertTrue(server.uploads.isEmpty());

        Recorder merged = new Recorder();
        ApiClient.getInstance().uploadFilesMerged(server.url() + "/servernass/v1/serverupload", Collections.singletonList(file("b.txt", 10)),
                Collections.emptyMap(), merged);
        settle(800);
        assertEquals(401, merged.failure.code);
    }
}
