/*
 * Drives CandleActivity on a Robolectric device with a fake microphone and accelerometer. The
 * tests check the flame animation, tilt and sideways lean, tapping and blowing the flame out, and
 * how leaving the screen stops the timer, the sensor listener and the microphone. The before
 * method decodes the twelve candle asset frames so that a shown bitmap can be matched to a frame
 * index. It also adds an accelerometer and installs an AudioRecord source driven by the sound and
 * held flags. Each test writes the blowing preference, builds the activity and waits in real time
 * until a frame shows.
 */
package com.alnenor.magiccandlelight.candleblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CandleActivityTest {

    /**
     * Decoded from candle_0.png through candle_11.png; shownFrame matches the shown bitmap against
     * these pixel by pixel.
     */
    private final Bitmap[] frames = new Bitmap[12];
    /**
     * Counts reads of the fake microphone, so a test can tell whether it is still being read.
     */
    private final AtomicInteger microphoneReads = new AtomicInteger();
    /**
     * A test sets it to make the next read loud; getAndSet clears it, so one set makes exactly one
     * loud read.
     */
    private final AtomicBoolean sound = new AtomicBoolean();
    /**
     * While true, each read keeps sleeping, which holds the microphone loop inside a read.
     */
    private final AtomicBoolean held = new AtomicBoolean();
    private SensorManager sensorManager;
    private ActivityController<CandleActivity> controller;
    private CandleActivity candle;
    private ImageView flame;

    @Before
    public void prepareDevice() throws Exception {
        for (int i = 0; i < frames.length; i++) {
            frames[i] = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("candle_" + i + ".png"));
        }
        sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The microphone: each sound fills one read with loud samples, silence otherwise; a read
        // waits while held.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                microphoneReads.incrementAndGet();
                // A loud read fills the whole buffer with 31000, close to the 16-bit maximum of
                // 32767; a quiet read is all zeros.
                Arrays.fill(data, offset, offset + size, sound.getAndSet(false) ? (short) 31000 : 0);
                try {
                    do {
                        Thread.sleep(5);
                    } while (held.get());
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller of read can still see the
                    // interrupt.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void leave() {
        // Back on an activity still running stops its microphone and timer before the audio source
        // is cleared.
        if (candle != null && !candle.isFinishing()) {
            candle.onBackPressed();
        }
        ShadowAudioRecord.clearSource();
    }

    private void start(boolean blowing) {
        // Commit writes synchronously, so the activity built on the next line reads the new value.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com_alnenor_magiccandlelight_candleblow", 0);
        preferences.edit().putBoolean("blowing", blowing).commit();
        controller = Robolectric.buildActivity(CandleActivity.class).setup();
        candle = controller.get();
        flame = candle.findViewById(R.id.flamImageView);
        runUntilLit();
    }

    /** Lets the flame's timer and the microphone run in real time, handling what they post. */
    private void run(int millis) throws InterruptedException {
        // Rounds down to whole 10 ms steps, e.g. run(25) sleeps twice; the main looper is idled
        // after each sleep so that work posted by the timer and the microphone runs.
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Bitmap shown() {
        return ((BitmapDrawable) flame.getDrawable()).getBitmap();
    }

    /** The flame frame shown, or -1 when none of the asset frames is. */
    private int shownFrame() {
        for (int i = 0; i < frames.length; i++) {
            if (shown().sameAs(frames[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Out: the smoke plays; a lit flame has a plain background there. */
    private boolean blownOut() {
        return candle.findViewById(R.id.smokemageView).getBackground() instanceof AnimationDrawable;
    }

    private void runUntilLit() {
        // Up to 300 steps of 10 ms, about three seconds, for any asset frame to show.
        for (int i = 0; i < 300 && shownFrame() < 0; i++) {
            try {
                run(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("the flame is lit", shownFrame() >= 0);
    }

    private void tilt(float x, float y) throws InterruptedException {
        // After the reading is sent, 250 ms give a tick time to draw it.
        sense(x, y);
        run(250);
    }

    private void sense(float x, float y) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0}).build());
    }

    /** The assets the app holds open: AssetManager counts one for itself and one for each stream. */
    private int openAssets() throws Exception {
        // Reads AssetManager's private reference count by reflection, so this relies on the field
        // name mNumRefs.
        Field refs = AssetManager.class.getDeclaredField("mNumRefs");
        refs.setAccessible(true);
        return (int) refs.get(candle.getAssets());
    }

    private long audioThreads() {
        // Counts live threads whose class's simple name is AudioThread.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("AudioThread")).count();
    }

    @Test
    public void flameRunsThroughTheTwelveFramesAndWraps() throws Exception {
        start(false);
        int open = openAssets();
        List<Integer> seen = new ArrayList<>();
        // Records frames until 10, 11, 0 appear in a row, which proves the wrap after the last
        // frame, giving up after about five seconds.
        for (int i = 0; i < 500 && Collections.indexOfSubList(seen, Arrays.asList(10, 11, 0)) < 0; i++) {
            int frame = shownFrame();
            // Only changes are recorded, so a frame held over several steps appears once.
            if (seen.isEmpty() || seen.get(seen.size() - 1) != frame) {
                seen.add(frame);
            }
            run(10);
        }
        assertTrue(seen.toString(), Collections.indexOfSubList(seen, Arrays.asList(10, 11, 0)) >= 0);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)));
        // An unchanged count means that no frame's asset stream was left open.
        assertEquals("each frame's asset is closed", open, openAssets());
    }

    @Test
    public void leavingTheScreenStopsTheFlameAndTheTiltSensorUntilItComesBack() throws Exception {
        start(false);
        controller.pause().stop();
        assertFalse(shadowOf(sensorManager).hasListener(candle));
        // The first 100 ms let a tick already under way finish before the frame is sampled.
        run(100);
        Bitmap last = shown();
        run(300);
        // Compared by identity, not pixels, so any new bitmap fails the check.
        assertSame("the timer is stopped", last, shown());

        controller.restart().resume();
        assertTrue(shadowOf(sensorManager).hasListener(candle));
        runUntilLit();
    }

    @Test
    public void tapBlowsTheFlameOutInSmokeAndTapRelightsIt() throws Exception {
        start(false);
        flame.performClick();
        // A tap replaces the flame with the smoke_22 image and starts a one-shot smoke animation
        // behind it.
        assertTrue(shown().sameAs(BitmapFactory.decodeResource(candle.getResources(), R.drawable.smoke_22)));
        AnimationDrawable smoke = (AnimationDrawable) candle.findViewById(R.id.smokemageView).getBackground();
        assertTrue(smoke.isRunning());
        assertTrue(smoke.isOneShot());
        run(300);
        Bitmap out = shown();
        run(300);
        assertSame("no frame comes while it is out", out, shown());

        // Tapping the candle stops the smoke and lets the timer light the flame again.
        candle.findViewById(R.id.candleImageView).performClick();
        assertFalse(smoke.isRunning());
        runUntilLit();
    }

    @Test
    public void tiltStretchesOrKeepsTheFrameByTheYThresholds() throws Exception {
        start(false);
        int width = BitmapFactory.decodeResource(candle.getResources(), R.drawable.candle_1).getWidth();
        // A y of 9 or 5 keeps the frame's own height, 4 stretches it to 400 pixels and 0 to 300,
        // while the width stays that of candle_1.
        tilt(0, 9);
        assertEquals(frames[0].getHeight(), shown().getHeight());
        tilt(0, 4);
        assertEquals(400, shown().getHeight());
        assertEquals(width, shown().getWidth());
        tilt(0, 0);
        assertEquals(300, shown().getHeight());
        tilt(0, 5);
        assertEquals(frames[0].getHeight(), shown().getHeight());
    }

    @Test
    public void sidewaysTiltLeansTheFlameOneWayForEachSide() throws Exception {
        start(false);
        tilt(0, 9);
        List<Bitmap> leaning = new ArrayList<>();
        // candle_310 to candle_321 are the leaning frames; an x of -5 shows one as it is and an x
        // of 5 shows one mirrored.
        for (int i = 310; i <= 321; i++) {
            leaning.add(BitmapFactory.decodeStream(candle.getAssets().open("candle_" + i + ".png")));
        }
        Bitmap frame = frameAfterSideways(-5);
        assertTrue("x of -5 shows a leaning frame as it is", leaning.stream().anyMatch(frame::sameAs));
        Bitmap mirrored = frameAfterSideways(5);
        assertTrue("x of 5 shows a leaning frame mirrored", leaning.stream().anyMatch(l -> mirrors(mirrored, l)));
    }

    /** Sends a sideways tilt, as the sensor does before each tick, and returns the next frame. */
    private Bitmap frameAfterSideways(float x) throws InterruptedException {
        Bitmap before = shown();
        sense(x, 9);
        // Any new bitmap object ends the wait, which lasts at most 500 ms.
        for (int i = 0; i < 50 && shown() == before; i++) {
            run(10);
        }
        return shown();
    }

    /**
     * True when a equals b flipped left to right: in a 4-pixel-wide frame, column 0 of a must
     * match column 3 of b.
     */
    private static boolean mirrors(Bitmap a, Bitmap b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(b.getWidth() - 1 - x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void blowIntoTheMicrophonePutsTheFlameOutOncePerSecondAndBackStopsBoth() throws Exception {
        start(true);
        // A single loud read is enough to put the flame out within about a second.
        sound.set(true);
        for (int i = 0; i < 100 && !blownOut(); i++) {
            run(10);
        }
        assertTrue(blownOut());

        flame.performClick();
        runUntilLit();
        sound.set(true);
        // This sound comes within a second of the last blow, so it is ignored.
        run(300);
        assertFalse("a second sound within a second does nothing", blownOut());

        run(1000);
        sound.set(true);
        for (int i = 0; i < 100 && !blownOut(); i++) {
            run(10);
        }
        assertTrue("a sound a second later blows it out again", blownOut());

        // Back must close the microphone and stop the timer; the 100 ms let a read in progress
        // finish before reads are counted.
        candle.onBackPressed();
        run(100);
        int reads = microphoneReads.get();
        Bitmap last = shown();
        run(300);
        assertEquals("the microphone is closed", reads, microphoneReads.get());
        assertSame("the timer is stopped", last, shown());
    }

    @Test
    public void aQuickPauseAndResumeLeavesOneMicrophoneLoopAndPauseEndsIt() throws Exception {
        start(true);
        // Holding the read keeps the first microphone loop inside it through the pause and resume.
        held.set(true);
        run(50);
        controller.pause().resume();
        run(50);
        held.set(false);
        run(300);
        // Once the read is released exactly one loop remains, so the old loop ended and only the
        // new one runs; the next pause ends that one too.
        assertEquals("the loop that waited through the pause ends", 1, audioThreads());
        controller.pause();
        run(300);
        assertEquals(0, audioThreads());
    }

    @Test
    public void withBlowingOffTheMicrophoneStaysClosed() throws Exception {
        // With blowing off the microphone is never read, and a sound changes nothing.
        start(false);
        sound.set(true);
        run(300);
        assertEquals(0, microphoneReads.get());
        assertTrue(shownFrame() >= 0);
    }
}
