/*
 * Exercises LanvatiaManager's speech scoring. init authorizes the engine. startEvaluat then either
 * records from the microphone, fed by AudioRecordManagerTest.speak through ShadowAudioRecord, or
 * scores the file given as "path". stopEvaluat returns a result JSON. Every callback is added to
 * calls, and await takes exactly one of them, so each step must produce a single answer.
 * cancelEvaluat and destoryEvaluat are shown to drop a take with no callback, and destroying also
 * undoes init.
 */
package com.solrino.module_web.lanvatia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.valrivel.AppTestCase;
import com.valrivel.lib_audio.audio.record.AudioRecordManagerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Speech evaluation. The engine is made over the unpacked resource set, the SDK's recorder
 * takes the microphone (ShadowAudioRecord's source) and the engine scores what it heard.
 */
public class EvaluateBridgeTest extends AppTestCase {
    private FragmentActivity activity;
    private LanvatiaManager evaluator;
    /**
     * A concurrent list, so that additions made by callbacks from another thread are seen by await
     * on the test thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Recording needs RECORD_AUDIO, so it is granted before any take starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        evaluator = new LanvatiaManager();
    }

    @After
    public void tearDown() {
        // Ends the engine and removes the fake microphone source, so no take or audio carries into
        // the next test.
        evaluator.destoryEvaluat();
        ShadowAudioRecord.clearSource();
    }

    private String await() {
        // Waits up to 100 rounds of 100 ms for the first callback.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            settle(100);
        }
        // Exactly one callback is allowed. Removing it leaves the list empty for the next await.
        assertEquals(1, calls.size());
        return calls.remove(0);
    }

    private void auth() {
        evaluator.init((result, type) -> calls.add(result + "," + type));
        // The init callback is formatted as "result,type", and successful auth answers 0 with type
        // native.
        assertEquals("0,native", await());
    }

    private void start(String params) throws Exception {
        evaluator.startEvaluat(activity, new JSONObject(params), result -> calls.add(result.toString()));
    }

    /** Records `millis` at `level` and stops: the result. */
    private JSONObject record(int millis, int level) throws Exception {
        // speak returns a counter of the audio still to be read, and the loop waits until it
        // reaches 0.
        AtomicInteger left = AudioRecordManagerTest.speak(millis, level);
        start("{\"content\":\"what\",\"type\":\"word\"}");
        for (int i = 0; i < 100 && left.get() > 0; i++) {
            settle(100);
        }
        settle(300);
        // Stopping only after all audio is read makes the score cover the whole take.
        evaluator.stopEvaluat();
        JSONObject answer = new JSONObject(await());
        assertEquals("en.word.score", answer.getString("coreType"));
        // The saved file is a 44-byte header plus 32 bytes per millisecond: 1000 ms gives 32,044
        // bytes.
        assertEquals(44 + millis * 32, new File(answer.getString("recFilePath")).length());
        return answer;
    }

    @Test
    public void recordedSpeechIsScoredFromItsLengthAndLevel() throws Exception {
        auth();
        // 1000 ms at level 8000 is the loud, full take whose scores are checked below.
        JSONObject recorded = record(1000, 8000);
        JSONObject loud = recorded.getJSONObject("result");
        assertEquals(1000, loud.getInt("duration"));
        assertEquals(-12, loud.getInt("volume"));
        assertEquals(100, loud.getInt("integrity"));
        assertEquals(100, loud.getInt("fluency"));
        assertEquals(94, loud.getInt("pron"));
        assertEquals(97, loud.getInt("overall"));

        // A 300 ms take at level 1000 drops integrity to 50 and pron to 49.
        JSONObject shortQuiet = record(300, 1000).getJSONObject("result");
        assertEquals(300, shortQuiet.getInt("duration"));
        assertEquals(50, shortQuiet.getInt("integrity"));
        assertEquals(49, shortQuiet.getInt("pron"));

        // Silence scores 0 both overall and for fluency.
        JSONObject silence = record(1000, 0).getJSONObject("result");
        assertEquals(0, silence.getInt("overall"));
        assertEquals(0, silence.getInt("fluency"));

        // A recorded file is fed to the engine as it is and scores the same; a sentence is longer.
        start("{\"content\":\"what\",\"type\":\"word\",\"path\":\"" + recorded.getString("recFilePath") + "\"}");
        // Scoring the saved file gives the same result as the live take.
        assertEquals(loud.toString(), new JSONObject(await()).getJSONObject("result").toString());
        start("{\"content\":\"what is it\",\"type\":\"sentence\",\"path\":\"" + recorded.getString("recFilePath") + "\"}");
        JSONObject sentence = new JSONObject(await());
        assertEquals("en.sent.score", sentence.getString("coreType"));
        // The same audio scored as a sentence is reported as en.sent.score, with integrity 55.
        assertEquals(55, sentence.getJSONObject("result").getInt("integrity"));
    }

    @Test
    public void cancelDropsTheTakeAndDestroyEndsTheEngine() throws Exception {
        start("{\"content\":\"what\"}");
        // Starting before init answers at once with errId 900005, the same error seen after
        // destroy.
        assertEquals(900005, new JSONObject(await()).getInt("errId"));
        auth();
        AudioRecordManagerTest.speak(5000, 8000);
        start("{\"content\":\"what\"}");
        settle(500);
        // Cancelling and then stopping gives no callback even after a second of waiting.
        evaluator.cancelEvaluat();
        evaluator.stopEvaluat();
        settle(1000);
        assertTrue(calls.isEmpty());

        // The recorder is free again: the next take is scored.
        assertEquals(100, record(200, 8000).getJSONObject("result").getInt("fluency"));

        AudioRecordManagerTest.speak(5000, 8000);
        start("{\"content\":\"what\"}");
        settle(500);
        // Destroying mid-take also gives no callback, and a start afterwards gets the same error
        // as before init.
        evaluator.destoryEvaluat();
        settle(1000);
        assertTrue(calls.isEmpty());
        start("{\"content\":\"what\"}");
        assertEquals(900005, new JSONObject(await()).getInt("errId"));
    }
}
