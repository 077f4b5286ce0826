/*
 * Exercises AudioRecordManager in WAV, PCM, AMR and MP3, and RecordDialogUtil's press-to-talk
 * button. WAV and PCM read from ShadowAudioRecord's source, which speak fills with constant 16-bit
 * samples. AMR and MP3 go through MediaRecorder, where the Mic shadow writes a fixed number of
 * bytes per part when that part stops. Results come in through RecordCallBack as JSON strings, and
 * awaitResult polls for them. Mic's static fields and the audio source are reset around each test,
 * because a recorder can run on other threads and keeps the values it last saw.
 */
package com.valrivel.lib_audio.audio.record;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrivel.AppTestCase;
import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.callback.RecordCallBack;
import com.valrivel.lib_audio.entity.AudioRecordResult;
import com.valrivel.lib_audio.listener.RecordBtnListener;
import com.valrivel.lib_audio.listener.RecordResultListener;
import com.valrivel.lib_audio.utils.RecordUtil;
import com.valrivel.lib_audio.view.record.RecordDialogUtil;
import com.valrivel.utils.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AudioRecordManager records WAV and PCM through AudioRecord (fed by ShadowAudioRecord's
 * source) and AMR through MediaRecorder (the shadow below writes each part's frames when it
 * stops); RecordDialogUtil's press-to-talk on a button.
 */
@Config(shadows = AudioRecordManagerTest.Mic.class)
public class AudioRecordManagerTest extends AppTestCase {
    private Activity activity;
    private final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * MediaRecorder that writes "#!AMR\n" and 320 bytes of frames when it stops, or the first
     * `length` bytes of them; with none its stop fails, as the device's does.
     */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        /**
         * Static and volatile, because tests set these while recorders read them from other
         * threads; last is whichever Mic started most recently.
         */
        static volatile int amplitude;
        /**
         * 6 bytes of "#!AMR\n" plus 320 bytes of frames, so every normal part is 326 bytes long.
         */
        static volatile int length = 6 + 320;
        static volatile Mic last;

        @Implementation
        @Override
        protected void start() {
            super.start();
            last = this;
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // copyOf pads the header with zeros up to length, or cuts it short; length 3
                // leaves only part of the header, and length 0 leaves an empty file.
                out.write(Arrays.copyOf("#!AMR\n".getBytes(), length));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The file is written before the throw, so a failed stop still leaves an empty part on
            // disk.
            if (length == 0) {
                throw new RuntimeException("stop failed.");
            }
        }

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }

    @Before
    public void setUp() {
        // Granted so the recorder can use the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Mic.amplitude = 0;
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        // Restores the normal part size, since aPartThatFailsIsTold changes it.
        Mic.length = 6 + 320;
    }

    /** The microphone gives `seconds` of 16 kHz mono 16-bit samples of value 1000, then nothing. */
    private static AtomicInteger feed(int seconds) {
        return speak(seconds * 1000, 1000);
    }

    /**
     * The microphone gives `millis` of 16 kHz mono 16-bit samples of value `level`, then nothing;
     * returns the bytes still to give.
     */
    public static AtomicInteger speak(int millis, int level) {
        // 16000 samples a second at 2 bytes each is 32 bytes per ms, so 2000 ms is 64000 bytes.
        AtomicInteger left = new AtomicInteger(millis * 32);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The count is rounded down to an even number so a sample is never split; once the
                // source is empty the 5 ms sleep keeps the reader from spinning.
                int n = Math.min(size, left.get()) & ~1;
                if (n == 0) {
                    SystemClock.sleep(5);
                    return 0;
                }
                for (int i = offset; i < offset + n; i += 2) {
                    // Little-endian: the low byte first, then the high byte.
                    data[i] = (byte) level;
                    data[i + 1] = (byte) (level >> 8);
                }
                left.addAndGet(-n);
                return n;
            }
        });
        return left;
    }

    /**
     * Each success is stored as JSON so its fields can be read back; errors are stored with an
     * "error:" prefix.
     */
    private AudioRecordManager recorder(RecordConfig.RecordFormat format) {
        AudioRecordManager recorder = new AudioRecordManager(activity, format);
        recorder.addRecordListener(new RecordCallBack() {
            @Override
            public void onSuccess(AudioRecordResult result) {
                results.add(JsonUtils.toJson(result));
            }

            @Override
            public void onError(String error) {
                results.add("error:" + error);
            }
        });
        return recorder;
    }

    private JSONObject awaitResult() throws Exception {
        // Waits at most 500 × 100 ms for a result, then requires exactly one and removes it so the
        // next wait starts empty.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            settle(100);
        }
        assertEquals(1, results.size());
        return new JSONObject(results.remove(0));
    }

    private static void awaitFed(AtomicInteger left) {
        // Returns once the source has given all its bytes, or after the same 50 s limit.
        for (int i = 0; i < 500 && left.get() > 0; i++) {
            settle(100);
        }
    }

    @Test
    public void wavAndPcmAreRecordedThroughAudioRecordAndTheTimeCapStopsThem() throws Exception {
        AtomicInteger left = feed(2);
        AudioRecordManager wav = recorder(RecordConfig.RecordFormat.WAV);
        wav.start(0);
        awaitFed(left);
        wav.stop(false);
        JSONObject result = awaitResult();
        assertEquals("wav", result.getString("type"));
        // 2 s of samples gives 64000 data bytes behind the 44-byte header.
        assertEquals(2, result.getLong("duration"));
        assertEquals(44 + 64000, result.getLong("size"));
        assertEquals(1, wav.getStopStatus());
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(new File(result.getString("path")).toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header.array(), 0, 4));
        assertEquals(36 + 64000, header.getInt(4));
        assertEquals("WAVEfmt ", new String(header.array(), 8, 8));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        // The byte rate is 16000 × 1 channel × 2 bytes = 32000, and the block align is 2.
        assertEquals(32000, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(header.array(), 36, 4));
        assertEquals(64000, header.getInt(40));
        // The first sample reads back as the level speak wrote.
        assertEquals(1000, header.getShort(44));
        // The raw .pcm file used while recording has been removed after the WAV was written.
        assertFalse(new File(result.getString("path") + ".pcm").exists());

        // PCM is the bare samples; a cap of 1 s ends a 2 s take by itself.
        feed(2);
        AudioRecordManager pcm = recorder(RecordConfig.RecordFormat.PCM);
        // A cap of 1 ends the take by itself, with no stop call, after 32000 bytes.
        pcm.start(1);
        result = awaitResult();
        assertEquals("pcm", result.getString("type"));
        assertEquals(1, result.getLong("duration"));
        assertEquals(32000, result.getLong("size"));
        assertTrue(result.getString("path").endsWith(".pcm"));
        assertEquals(1, pcm.getStopStatus());
    }

    @Test
    public void amrIsRecordedByMediaRecorderPausedPartsAreMergedAndTheTimeCapStopsIt() throws Exception {
        AudioRecordManager amr = recorder(RecordConfig.RecordFormat.AMR);
        amr.start(0);
        settle(2100);
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, Mic.last.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, Mic.last.getAudioEncoder());
        assertEquals(8000, Mic.last.getAudioSamplingRate());
        // Every resume starts a new part at a new output path.
        String firstPart = Mic.last.getOutputPath();
        amr.pause();
        settle(500);
        assertTrue(results.isEmpty());
        amr.resume();
        settle(1100);
        String secondPart = Mic.last.getOutputPath();
        assertNotEquals(firstPart, secondPart);
        amr.stop(false);
        JSONObject result = awaitResult();
        assertEquals("amr", result.getString("type"));
        // 2 s before the pause plus 1 s after it; the time spent paused is not counted.
        assertEquals(3, result.getLong("duration"));
        // The merged file keeps one 6-byte header and appends each part's 320 frame bytes.
        assertEquals(6 + 320 + 320, result.getLong("size"));
        assertTrue(new File(result.getString("path")).getName().startsWith("merge_"));
        // The parts are deleted once they have been merged.
        assertFalse(new File(firstPart).exists());
        assertFalse(new File(secondPart).exists());
        assertEquals(1, amr.getStopStatus());

        // At the cap the recording stops by itself with the whole length; a cancel reports 0.
        amr.start(2);
        settle(3100);
        result = awaitResult();
        assertEquals(2, result.getLong("duration"));
        assertEquals(Mic.last.getOutputPath(), result.getString("path"));
        assertEquals(6 + 320, result.getLong("size"));
        assertEquals(1, amr.getStopStatus());
        amr.start(0);
        settle(1100);
        // A cancel still delivers a result, but the stop status is 0 instead of 1.
        amr.stop(true);
        awaitResult();
        assertEquals(0, amr.getStopStatus());

        // A take stopped while paused gives its parts, each once.
        amr.start(0);
        settle(1100);
        amr.pause();
        amr.resume();
        settle(1100);
        amr.pause();
        // Stopped while paused, the second part is not stopped twice: the size is still two parts.
        amr.stop(false);
        result = awaitResult();
        assertEquals(6 + 320 + 320, result.getLong("size"));
        assertTrue(new File(result.getString("path")).getName().startsWith("merge_"));
    }

    @Test
    public void aSecondStartIsRefusedAndTheCapEndsAPausedRecordingWhole() throws Exception {
        AudioRecordManager amr = recorder(RecordConfig.RecordFormat.AMR);
        amr.start(3);
        settle(1100);
        amr.pause();
        amr.resume();
        settle(1100);
        // A start during a recording only reports an error; the recording and its 3 s cap carry
        // on.
        amr.start();
        assertEquals(Arrays.asList("error:正在录音中，请先停止录音..."), results);
        results.clear();
        settle(2100);
        JSONObject result = awaitResult();
        assertEquals(3, result.getLong("duration"));
        // The cap ends the paused-and-resumed take with both parts merged: 6 + 320 + 320.
        assertEquals(6 + 320 + 320, result.getLong("size"));
        assertTrue(new File(result.getString("path")).getName().startsWith("merge_"));
    }

    @Test
    public void aPartThatFailsIsToldAndTheMergeKeepsTheRest() throws Exception {
        // MP3 goes through the same MediaRecorder shadow, as Mic.last and the part sizes show.
        for (RecordConfig.RecordFormat format : new RecordConfig.RecordFormat[]{RecordConfig.RecordFormat.AMR, RecordConfig.RecordFormat.MP3}) {
            // A part paused before it held any sound: its stop fails and leaves it empty.
            AudioRecordManager recorder = recorder(format);
            Mic.length = 0;
            recorder.start(0);
            settle(100);
            recorder.pause();
            // The failure is reported when the pause stops the empty part, not when the take ends.
            assertEquals(Arrays.asList("error:录音失败：stop failed."), results);
            results.clear();
            Mic.length = 6 + 320;
            recorder.resume();
            settle(1100);
            recorder.stop(false);
            JSONObject result = awaitResult();
            // The empty part adds nothing, so only the second part's 326 bytes remain.
            assertEquals(6 + 320, result.getLong("size"));
            assertTrue(new File(result.getString("path")).getName().startsWith("merge_"));

            // A part cut short of its header is not copied, and no part is deleted.
            recorder.start(0);
            settle(1100);
            String firstPart = Mic.last.getOutputPath();
            recorder.pause();
            recorder.resume();
            // Set after the resume, so only the second part is cut to 3 bytes when it stops.
            Mic.length = 3;
            settle(1100);
            String secondPart = Mic.last.getOutputPath();
            recorder.stop(false);
            // A part shorter than its header is skipped, and in this case both parts stay on disk.
            assertEquals(6 + 320, awaitResult().getLong("size"));
            assertTrue(new File(firstPart).exists());
            assertTrue(new File(secondPart).exists());
        }
    }

    /** The press-to-talk button and what its listeners heard. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private Button talkButton() {
        Button button = new Button(activity);
        activity.setContentView(button);
        // RecordDialogUtil handles the button's touches; the listeners below record what they saw
        // in heard.
        RecordDialogUtil util = new RecordDialogUtil(activity, button);
        util.setRecordBtnLitener(new RecordBtnListener() {
            @Override
            public void onActionUp() {
                heard.add("up");
            }

            @Override
            public void onActionDown() {
                heard.add("down");
            }

            @Override
            public void onActionNormal() {
            }

            @Override
            public void onActionMove() {
                heard.add("move");
            }
        });
        util.setmOnRecordListener(new RecordResultListener() {
            @Override
            public void onComplete(String path, long duration) {
                heard.add("complete:" + duration + ":" + new File(path).length());
            }

            @Override
            public void onCancle() {
                // Records whether the last recording's file still exists after the cancel.
                heard.add("cancel:" + new File(Mic.last.getOutputPath()).exists());
            }

            @Override
            public void onError(String errorMsg) {
                heard.add("error:" + errorMsg);
            }
        });
        return button;
    }

    private static void touch(View view, int action, float y) {
        // x is fixed at 10; only y varies, so a move from 200 to 130 is a slide up of 70.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String tip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.voicetip)).getText().toString();
    }

    @Test
    public void pressToTalkRefusesAShortPressAndASlideUpCancels() throws Exception {
        Button button = talkButton();
        touch(button, MotionEvent.ACTION_DOWN, 200);
        settle(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A 300 ms press is too short: the toast is shown, the take is cancelled and its file
        // removed, and the button stays disabled for about a second.
        touch(button, MotionEvent.ACTION_UP, 200);
        settle(100);
        assertEquals("录音时长太短", ShadowToast.getTextOfLatestToast());
        assertEquals("[down, up, cancel:false]", heard.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(button.isEnabled());
        settle(1000);
        assertTrue(button.isEnabled());

        heard.clear();
        touch(button, MotionEvent.ACTION_DOWN, 200);
        settle(300);
        // A slide up of 70 switches the dialog to the cancel tip and the cancel image.
        touch(button, MotionEvent.ACTION_MOVE, 130);
        assertEquals("松开手指，取消发送", tip());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_img_cancle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_img).getVisibility());
        Thread.sleep(1000);
        // Released while still in the cancel position, the take is cancelled even though it ran
        // over a second.
        touch(button, MotionEvent.ACTION_UP, 130);
        settle(100);
        assertEquals("[down, move, up, cancel:false]", heard.toString());

        // The system takes the gesture (a parent's scroll): the take ends as cancelled.
        heard.clear();
        touch(button, MotionEvent.ACTION_DOWN, 200);
        settle(1100);
        // ACTION_CANCEL is handled like a release in the cancel position, and the recorder stops.
        touch(button, MotionEvent.ACTION_CANCEL, 200);
        settle(100);
        assertEquals("[down, up, cancel:false]", heard.toString());
        assertFalse(RecordUtil.getInstance().isRecording());
    }

    @Test
    public void pressToTalkReleaseGivesTheRecording() throws Exception {
        // With getMaxAmplitude at 350, the dialog shows the chat_record_08 level image.
        Mic.amplitude = 350;
        Button button = talkButton();
        touch(button, MotionEvent.ACTION_DOWN, 200);
        settle(2100);
        // A real sleep on top of settle, after which the dialog's timer shows 00:02.
        Thread.sleep(700);
        settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("手指上滑，取消发送", tip());
        assertEquals("00:02", ((TextView) dialog.findViewById(R.id.tvRecordTime)).getText().toString());
        ImageView level = (ImageView) dialog.findViewById(R.id.dialog_img);
        assertEquals(R.mipmap.chat_record_08, shadowOf(level.getDrawable()).getCreatedFromResId());
        // Released 10 above the press, which is short of cancelling, so the recording is
        // delivered.
        touch(button, MotionEvent.ACTION_UP, 190);
        settle(100);
        // Duration 2 and 326 bytes, which is one Mic part of 6 + 320.
        assertEquals("[down, up, complete:2:326]", heard.toString());
        assertFalse(dialog.isShowing());
        assertTrue(new File(Mic.last.getOutputPath()).exists());
    }
}
