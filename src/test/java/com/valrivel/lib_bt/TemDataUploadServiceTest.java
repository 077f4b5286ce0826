/*
 * Checks that stored temperature readings reach the stub server when the upload service receives
 * its broadcasts. setUp first initialises the modules, which starts the service, and then creates
 * that service. It then points the upload URL at the stub and gives the service a token from a
 * real login. Each test seeds pending rows at status -1 and sends one broadcast action. It then
 * advances the main looper and real time until the row counts per status match. Rows at status 1
 * count as uploaded, and the received list shows what the stub accepted.
 */
package com.valrivel.lib_bt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.init.core.ModuleInitializer;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_bt.db.TemDataDao;
import com.valrivel.lib_bt.db.helper.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Stored temperature readings go to the upload server on the service's broadcasts. */
public class TemDataUploadServiceTest extends AppTestCase {
    private static final String PATH = "/gw/health/temperature/upload";
    /**
     * Base measure time in epoch milliseconds. Row i gets T0 + i * 1000, so a payload's
     * measureTime tells which row it came from.
     */
    private static final long T0 = 1_700_000_000_000L;
    private Application app;
    /**
     * The list the stub fills with each reading it accepts. It is cleared in setUp so every test
     * starts from zero.
     */
    private List<Map<String, Object>> received;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Initialising the modules is what starts the upload service. The assertion that follows
        // checks that the next started service is this class.
        ModuleInitializer.getInstance().init(app, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TemDataUploadService.class.getName(), started.getComponent().getClassName());
        // Robolectric records a started service but does not run it. Creating it here from the
        // same intent makes its onCreate run before any test broadcast.
        Robolectric.buildService(TemDataUploadService.class, started).create();
        received = server.temperatures.readings;
        received.clear();
        // Uploads follow this preference key. The failure test changes it to a closed port and
        // then back again.
        SpUtils.putString("upload_server", server.url() + PATH);
        // The token comes from a real login against the stub. The payload's uploadedBy is later
        // expected to name that login's user.
        TemDataUploadService.setUploadToken(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst().getAccess_token());
    }

    /** Stores readings of student01, one a second from the given time, not yet uploaded. */
    private void insert(int count, long from) {
        // Every row is stored at status -1, the pending state. The time uses long arithmetic, so i
        // * 1000L cannot overflow an int.
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_USER_ID, "student01");
            values.put(DatabaseHelper.COLUMN_TEM, 36.5f);
            values.put(DatabaseHelper.COLUMN_TIME, from + i * 1000L);
            values.put(DatabaseHelper.COLUMN_USER_TYPE, "4");
            values.put(DatabaseHelper.COLUMN_STATUS, -1);
            DatabaseHelper.getDatabase().insert(DatabaseHelper.TABLE_TEM, null, values);
        }
    }

    /**
     * Counts rows with the given status through a parameterised query. In these tests -1 means
     * pending and 1 means uploaded.
     */
    private long rows(int status) {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), DatabaseHelper.TABLE_TEM,
                DatabaseHelper.COLUMN_STATUS + " = ?", new String[]{String.valueOf(status)});
    }

    /** Lets the upload threads and OkHttp work until `count` rows have the status (5 s at most). */
    private void awaitRows(int status, long count) {
        // The loop stops as soon as the count matches. If it never matches, the assertion after
        // the loop fails with the last count.
        for (int i = 0; i < 50 && rows(status) != count; i++) {
            settle(100);
        }
        assertEquals(count, rows(status));
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // The receiver runs on the main looper, so idling it handles the broadcast before
        // returning. Work handed to other threads still needs settle or awaitRows.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void uploadSendsOldestBatchThenAutoSendsTheRestAfterThirtyQuietSeconds() throws Exception {
        // One row more than a batch, so an explicit upload must leave exactly one row pending.
        insert(TemDataDao.BATCH_SIZE + 1, T0);

        broadcast("bluetooth.upload");
        awaitRows(1, TemDataDao.BATCH_SIZE);
        assertEquals(1, rows(-1));
        assertEquals(TemDataDao.BATCH_SIZE, received.size());
        Map<String, Object> first = received.get(0);
        // The first payload has time T0, which shows the oldest row was sent first.
        assertEquals(T0, ((Number) first.get("measureTime")).longValue());
        assertEquals("student01", first.get("username"));
        assertEquals(36.5, ((Number) first.get("temperature")).doubleValue(), 0.001);
        assertEquals("4", first.get("usertype"));
        assertEquals("parent01", first.get("uploadedBy"));

        // Each auto broadcast restarts the 30 s wait.
        broadcast("bluetooth.upload.auto");
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        broadcast("bluetooth.upload.auto");
        // The looper clock now stands 29.9 s after the second auto broadcast, just short of the 30
        // s wait. The real 300 ms sleep gives any upload started too early time to show before the
        // checks.
        ShadowLooper.idleMainLooper(29_900, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        assertEquals(1, rows(-1));
        assertEquals(TemDataDao.BATCH_SIZE, received.size());
        // These 100 ms complete 30 s after the second broadcast, or 50 s after the first, so only
        // now is the last row sent.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        awaitRows(1, TemDataDao.BATCH_SIZE + 1);
        assertEquals(TemDataDao.BATCH_SIZE + 1, received.size());
        // The new payload sits at index BATCH_SIZE and carries the newest time, T0 + BATCH_SIZE *
        // 1000.
        assertEquals(T0 + TemDataDao.BATCH_SIZE * 1000L,
                ((Number) received.get(TemDataDao.BATCH_SIZE).get("measureTime")).longValue());
    }

    @Test
    public void transportFailurePutsRowsBackAndUnknownTokenIsRefusedByServer() throws Exception {
        insert(3, T0);
        int closedPort;
        // Port 0 asks for a free port. Closing the socket at once leaves a port where nothing
        // listens, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SpUtils.putString("upload_server", "http://127.0.0.1:" + closedPort + PATH);
        broadcast("bluetooth.upload");
        settle(1500);
        // All 3 rows are back at -1 after the failed transport, so none is lost.
        assertEquals(3, rows(-1));

        // The server refuses a token it did not issue; the rows stay pending for the next upload.
        SpUtils.putString("upload_server", server.url() + PATH);
        TemDataUploadService.setUploadToken("not-a-token");
        // The count is taken before the broadcast, so the loop below waits for exactly one new
        // request rather than a fixed time.
        int requests = server.requestCount();
        broadcast("bluetooth.uploadAll");
        for (int i = 0; i < 50 && server.requestCount() == requests; i++) {
            settle(100);
        }
        awaitRows(-1, 3);
        // A single request was made and the stub accepted no reading.
        assertEquals(requests + 1, server.requestCount());
        assertTrue(received.isEmpty());
    }
}
