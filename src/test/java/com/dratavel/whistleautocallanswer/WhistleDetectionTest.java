/*
 * Exercises whistle detection under Robolectric, with ShadowAudioRecord replacing the microphone
 * by scripted frames. Some tests broadcast phone-state changes with the auto-answer flag set or
 * cleared and check whether AutoAnswerIntentService is started, or that going off-hook ends the
 * reading thread and releases the AudioRecord. The rest wire a RecorderThread straight into a
 * DetectorThread and count how often its listener fires for a frame script. A latch that falls
 * once the script runs out tells a test that every frame was consumed.
 */
package com.dratavel.whistleautocallanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WhistleDetectionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Feeds one frame a read: W a 2000 Hz whistle, Q quiet, S short; then ends the loop. */
    private CountDownLatch feed(String script) {
        CountDownLatch scriptRead = new CountDownLatch(1);
        AtomicInteger frame = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int i = frame.getAndIncrement();
                if (i >= script.length()) {
                    scriptRead.countDown();
                    throw new IllegalStateException("no more frames");
                }
                // For a W frame each of the size/2 16-bit samples is a 2000 Hz sine of amplitude
                // 12000 at 44100 Hz, one cycle every 22.05 samples; Q and S frames leave the
                // buffer untouched.
                for (int n = 0; script.charAt(i) == 'W' && n < size / 2; n++) {
                    short sample = (short) (12000 * Math.sin(2 * Math.PI * 2000 * n / 44100.0));
                    // Low byte first, then high byte: a sample of 12000 (0x2EE0) is written as
                    // 0xE0 then 0x2E.
                    data[offset + 2 * n] = (byte) sample;
                    data[offset + 2 * n + 1] = (byte) (sample >> 8);
                }
                // An S frame reports half the requested bytes, which RecorderThread.getFrameBytes
                // turns into a null frame.
                return script.charAt(i) == 'S' ? size / 2 : size;
            }
        });
        return scriptRead;
    }

    private CountDownLatch ringWhileWhistling(boolean autoAnswer, String state) {
        app.getSharedPreferences("MyPrefsFileAnswerCall", 0).edit()
                .putBoolean("AutoCallACT", autoAnswer).commit();
        CountDownLatch scriptRead = feed("WWWWWW");
        send(state);
        return scriptRead;
    }

    private void send(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Idling the main looper delivers the broadcast before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whistleWhileRingingStartsAnswerService() throws InterruptedException {
        assertTrue(ringWhileWhistling(true, TelephonyManager.EXTRA_STATE_RINGING)
                .await(10, TimeUnit.SECONDS));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(AutoAnswerIntentService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void autoAnswerOffOrIdleStartsNothing() throws InterruptedException {
        // The awaits only bound how long each case gets; their results are not asserted, and the
        // one check after both covers both cases.
        ringWhileWhistling(false, TelephonyManager.EXTRA_STATE_RINGING).await(1, TimeUnit.SECONDS);
        ringWhileWhistling(true, TelephonyManager.EXTRA_STATE_IDLE).await(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void answeredCallStopsListeningAndReleasesMicrophone() throws InterruptedException {
        app.getSharedPreferences("MyPrefsFileAnswerCall", 0).edit()
                .putBoolean("AutoCallACT", true).commit();
        AtomicReference<AudioRecord> record = new AtomicReference<>();
        AtomicReference<Thread> reader = new AtomicReference<>();
        CountDownLatch reading = new CountDownLatch(1);
        // The provider sees each AudioRecord as it is built, so the test keeps that instance and
        // the thread reading from it; every read returns a full frame of untouched bytes.
        ShadowAudioRecord.setSourceProvider(audioRecord -> {
            record.set(audioRecord);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    reader.set(Thread.currentThread());
                    reading.countDown();
                    return size;
                }
            };
        });
        send(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(reading.await(10, TimeUnit.SECONDS));
        send(TelephonyManager.EXTRA_STATE_OFFHOOK);
        reader.get().join(10000);
        assertFalse(reader.get().isAlive());
        // A released AudioRecord reports STATE_UNINITIALIZED, so this shows the microphone was
        // freed, not just stopped.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.get().getState());
    }

    private int detectionsFor(String script) throws InterruptedException {
        CountDownLatch scriptRead = feed(script);
        AtomicInteger detections = new AtomicInteger();
        RecorderThread recorder = new RecorderThread();
        recorder.start();
        DetectorThread detector = new DetectorThread(recorder, app);
        detector.setOnSignalsDetectedListener(detections::incrementAndGet);
        detector.start();
        assertTrue(scriptRead.await(10, TimeUnit.SECONDS));
        return detections.get();
    }

    @Test
    public void threeWhistleFramesInARowFireOnce() throws InterruptedException {
        // Five whistle frames fire exactly once; a quiet (Q) or short (S) third frame splits the
        // run into two runs of two, which never fire, and all-quiet frames never fire.
        assertEquals(1, detectionsFor("WWWWW"));
        assertEquals(0, detectionsFor("WWQWW"));
        assertEquals(0, detectionsFor("WWSWW"));
        assertEquals(0, detectionsFor("QQQQQ"));
    }
}
