/*
 * Shows a candle whose flame is animated by a Timer that posts UPDATE_FLAME messages to a Handler
 * on the UI thread, which draws the next frame image from the assets. Accelerometer readings
 * choose which frame is drawn, whether it is mirrored and how tall it is. Tapping the flame or
 * candle starts or stops the timer, and stopping blanks the flame and can play a one-shot smoke
 * animation. When the "blowing" preference is on, an AudioThread listens to the microphone and, on
 * a loud sample, messages a second handler that stops the flame. The recording flag and the thread
 * field are shared between the UI thread and the audio thread.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class CandleActivity extends AdBasedActivity implements SensorEventListener {

    /**
     * Tried in this order by AudioThread.analyze; the first rate for which AudioRecord initialises
     * is the one used for listening.
     */
    private static int[] samplingRates = {8000, 11025, 16000, 22050, 44100};
    /**
     * The audio loop runs only while this field still points at its own thread, so the new thread
     * assigned in each onResume ends the loop of any older one.
     */
    private volatile AudioThread thread;
    /**
     * Written on the UI thread and read by the audio thread; volatile so the loop sees a change
     * without other synchronisation.
     */
    private volatile boolean recording;
    private AnimationDrawable animation;
    /**
     * Set by onSensorChanged: xOrenitation is 0, 1 or 2 for level, tilted to negative x or tilted
     * to positive x; yOrenitation chooses the scaled frame height in updateFlame.
     */
    private int xOrenitation, yOrenitation;

    private static int delay = 100;  // delay of timer in milliseconds
    private static int period = 100;  // period of timer in milli seconds.

    /**
     * Static, so the frame index survives across activity instances; it is reset to 0 by stopTimer
     * and wraps in updateFlame after passing 11.
     */
    private static int count = 0;
    private static String TAG = "TimerTaskExample";

    /**
     * Only value of Message.what that mHandler acts on; sendMessage posts it once per timer tick.
     */
    private static final int UPDATE_FLAME = 0;

    private Timer mTimer = null;   // timer instance
    private TimerTask mTimerTask = null;    // timer task instance
    private Handler mHandler = null;     // used to show new content in candle flam


    /**
     * While true, the timer task keeps sleeping in 100 ms steps before it advances count.
     */
    private boolean isPause = false;
    /**
     * True when the flame timer is not running; onStart, the click listener and the blow handler
     * all keep it in step with startTimer and stopTimer.
     */
    private boolean isStop = true;

    private RelativeLayout mainLayout;
    ImageView flamImageView, candleImageView, smokemageView;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    /**
     * Static and compared with opaque black: when equal, startTimer hides the smoke view and
     * stopTimer plays the smoke animation.
     */
    private static int lastBackgroundColor = 0xFF000000;
    /**
     * Frame number used when tilted: onSensorChanged sets it to 310 on each tilted reading, and
     * each updateFlame adds the current count to it, so with count 0, 1, 2 and no new reading it
     * goes 310, 311, 313.
     */
    private int xAcceleration1;
    private Bitmap transparentBitmap, flamBitmap;
    private boolean isBackPressed;
    /**
     * Acquired in onResume and released in onPause, so it is held only while the activity is in
     * the foreground.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onBackPressed() {
        // Stopping the timer and clearing recording here ends the flame ticks and the audio loop
        // before the activity finishes.
        isBackPressed = true;
        stopTimer();
        recording = false;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_candle);
        hideActionBar();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A brightness of 1 is full brightness for this window only.
        lp.screenBrightness = 1;
        getWindow().setAttributes(lp);

        // transparentBitmap is shown to blank the flame; flamBitmap is only read for its width,
        // which every scaled flame frame takes.
        transparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_22);
        flamBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.candle_1);

        setupWidget();

        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Blow Candle:");

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered at normal rate here; onStart registers again at the fastest rate and onStop
        // unregisters.
        mSensorManager.registerListener(this, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);

    }

    /**
     * Binds the views, applies the saved background and candle choices and creates mHandler; it
     * runs in onCreate and again in each onStart, so the saved choices are reapplied whenever the
     * activity is shown again.
     */
    private void setupWidget() {

        ImageView bgImageView = (ImageView) findViewById(R.id.bgImageView);

        // Index into Constants.BACKGROUNDS, 0 when never saved; with -1 the layout's own image is
        // kept.
        int bg = sharedPreferences.getInt("bg", 0);

        if (bg != -1)
            bgImageView.setImageResource(Constants.BACKGROUNDS[bg]);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        flamImageView = (ImageView) findViewById(R.id.flamImageView);
        candleImageView = (ImageView) findViewById(R.id.candleImageView);
        smokemageView = (ImageView) findViewById(R.id.smokemageView);
        smokemageView.setBackgroundResource(R.drawable.smoke_anim);
        animation = (AnimationDrawable) smokemageView.getBackground();

        int candleBase = sharedPreferences.getInt("candleBase", 0);
        // Index into Constants.CANDLES saved by SelectActivity, 0 when never saved.
        BitmapDrawable bitmap = (BitmapDrawable) getResources().getDrawable(Constants.CANDLES[candleBase]);
        candleImageView.setImageBitmap(bitmap.getBitmap());

        flamImageView.setOnClickListener(flameClickListener);
        candleImageView.setOnClickListener(flameClickListener);

        // Created on the UI thread, so handleMessage and therefore updateFlame run there even
        // though the messages come from the Timer's thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // process incoming messages here
                switch (msg.what) {
                    case UPDATE_FLAME:
                        try {
                            updateFlame();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        // register this class as a listener for the accelerometer sensor

        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_FASTEST);

        setupWidget();

        // Each start shows the flame burning again, so isStop is cleared with it.
        startTimer();

        isStop = false;
    }

    /**
     * Toggles the flame: a stopped flame is lit and a burning one is put out, with smoke.
     */
    View.OnClickListener flameClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (isStop) {
                startTimer();
                isStop = false;
            } else {
                stopTimer();
                isStop = true;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // Receives one message for every loud sample, so it drops any that arrive within 1000 ms
        // of the last one handled; with messages at 0, 200 and 1200 ms after a handled one, only
        // the one at 1200 ms acts. Created on the UI thread, so stopTimer runs there.
        thread = new AudioThread(0, new Handler() {
            private long last = 0;

            @Override
            public void handleMessage(Message msg) {
                long now = System.currentTimeMillis();
                if (now - last < 1000) return;
                last = now;

                if (isStop == false) {
                    stopTimer();
                    isStop = true;
                }
            }
        });

        // The microphone is only used when this preference is true; false when never saved.
        boolean blowing = sharedPreferences.getBoolean("blowing", false);

        // Set before the thread starts, so a pause that comes first still ends its loop.
        recording = blowing;
        if (blowing)
            thread.start();
        wakeLock.acquire();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the audio loop, after which the thread stops and releases its recorder.
        recording = false;
        // Pairs with the acquire in onResume.
        wakeLock.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart restarts the flame's timer and the tilt sensor.
        stopTimer();
        // Pairs with the registration in onStart.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
    }

    /**
     * Runs on the UI thread for each timer tick and shows asset candle_<n>.png, where n is count
     * when level and xAcceleration1 when tilted; a frame for xOrenitation 2 is mirrored, and the
     * height is then set from yOrenitation.
     */
    private void updateFlame() throws IOException {

        // Level frames cycle through count 0 to 11; a count of 12 left by the timer thread is
        // wrapped back to 0 before use.
        if (count > 11)
            count = 0;

        xAcceleration1 += count;

        Bitmap bmp = null;
        try {
            if (xOrenitation == 2) {
                Matrix mat = new Matrix();
                // A horizontal scale of -1 mirrors the frame left to right, drawn by createBitmap
                // with this matrix.
                mat.preScale(-1.0f, 1.0f);
                bmp = decodeAndClose(getAssets().open(
                        "candle_" + xAcceleration1 + ".png"));
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                        bmp.getHeight(), mat, true);
            }
            if (xOrenitation == 1)
                bmp = decodeAndClose(getAssets().open(
                        "candle_" + xAcceleration1 + ".png"));
            if (xOrenitation == 0)
                bmp = decodeAndClose(getAssets().open(
                        "candle_" + count + ".png"));

        } catch (Exception e) {
            // Any failure loading the tilted frame, such as a missing asset or a null bitmap from
            // decodeStream, falls back to the level frame for count; if that fails too the
            // IOException reaches handleMessage, which prints it.
            bmp = decodeAndClose(getAssets().open(
                    "candle_" + count + ".png"));
        }
        // yOrenitation 1 gives 400 pixels high, 2 gives 300, and 0 keeps the asset's own size.
        if (yOrenitation == 1) {
            int width = flamBitmap.getWidth();
            bmp = Bitmap.createScaledBitmap(bmp, width, 400, true);
        } else if (yOrenitation == 2) {
            int width = flamBitmap.getWidth();
            bmp = Bitmap.createScaledBitmap(bmp, width, 300, true);
        }

        flamImageView.setImageBitmap(transparentBitmap);
        flamImageView.setBackgroundColor(0x00000000);

        flamImageView.setImageBitmap(bmp);
    }

    /**
     * The try-with-resources closes the asset stream whether or not decoding throws; decodeStream
     * returns null when the data cannot be decoded.
     */
    private static Bitmap decodeAndClose(InputStream frame) throws IOException {
        try (InputStream in = frame) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Timer and TimerTask are created only when null because a cancelled one cannot be scheduled
     * again; stopTimer nulls both. A second call while running makes schedule throw
     * IllegalStateException, which the empty catch swallows, so the running timer carries on
     * unchanged.
     */
    private void startTimer() {
        try {
            if (lastBackgroundColor == 0xFF000000) {

                ((AnimationDrawable) smokemageView.getBackground()).stop();
                // Setting a colour replaces the smoke animation background, which is why stopTimer
                // sets the animation again.
                smokemageView.setBackgroundColor(0x00000000);

            }
            // set a new Timer
            if (mTimer == null)
                mTimer = new Timer();

            // initialize the TimerTask's job
            if (mTimerTask == null)
                mTimerTask = new TimerTask() {
                    // Runs on the Timer's thread after the 100 ms delay; Timer runs its tasks one
                    // at a time, so the sleep of at least 100 ms, taken even when not paused, also
                    // spaces the frames.
                    public void run() {
                        Log.i(TAG, "count: " + count);

                        // The frame message is posted before count is advanced below.
                        sendMessage(UPDATE_FLAME);

                        do {
                            try {
                                Log.i(TAG, "sleep(1000)...");
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        } while (isPause == true);

                        ++count;
                    }
                };

            // schedule the timer with the configured delay and period
            if (mTimer != null && mTimerTask != null)
                mTimer.schedule(mTimerTask, delay, period);
        } catch (Exception e) {
        }
    }

    /**
     * Stop the timer
     */
    private void stopTimer() {
        // Blanks the flame, cancels and drops the timer and task, plays the smoke once and resets
        // count, so the next startTimer begins at frame 0.
        flamImageView.setImageBitmap(transparentBitmap);
        flamImageView.setBackgroundColor(0x00000000);

        // stop the timer, if it's not already null
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        flamImageView.setBackgroundColor(0x00000000);
        flamImageView.setImageBitmap(transparentBitmap);
        if (lastBackgroundColor == 0xFF000000) {
            // The animation is set again because startTimer replaced it with a plain colour;
            // one-shot makes the smoke play once and stop.
            smokemageView.setBackgroundResource(R.drawable.smoke_anim);
            animation = (AnimationDrawable) smokemageView.getBackground();
            smokemageView.setImageDrawable(null);
            animation.setOneShot(true);
            animation.start();
        }
        count = 0;

    }

    /**
     * used to send message
     *
     * @param index
     */
    public void sendMessage(int index) {

        // Called from the Timer's thread; does nothing until setupWidget has created mHandler.
        if (null == mHandler)
            return;

        // Message.obtain takes a pooled message whose target is mHandler and whose what is index.
        Message msg = Message.obtain(mHandler, index);
        mHandler.sendMessage(msg);
    }

    /**
     * Microphone blow detector: on the first sampling rate that works it reads 16-bit mono samples
     * and sends an empty message to its handler for every sample louder than minVolume.
     */
    private class AudioThread extends Thread {

        /**
         * Threshold on the absolute value of a 16-bit sample, whose top is 32767; mode 0 gives
         * 30000, 1 gives 25000, 2 gives 20000, and any other mode leaves it at 0.
         */
        private int minVolume;

        private Handler handler;


        public AudioThread(int mode, Handler handler) {

            this.handler = handler;

            switch (mode) {
                case 0:
                    minVolume = 30000;
                    break;
                case 1:
                    minVolume = 25000;
                    break;
                case 2:
                    minVolume = 20000;
                    break;
            }
        }


        public void run() {

            analyze();
        }

        public void analyze() {
            // Any exception for one rate is ignored and the next rate is tried.
            for (int i = 0; i < samplingRates.length; i++) {
                try {
                    int bufferSize = AudioRecord.getMinBufferSize(samplingRates[i],
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    AudioRecord audioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.MIC, samplingRates[i],
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize);

                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        // getMinBufferSize counts bytes, so an array of that many shorts holds
                        // twice the minimum buffer, and the scan below covers all of it.
                        short[] buffer = new short[bufferSize];
                        audioRecord.startRecording();
                        // Runs until recording is cleared by onPause or the back key.
                        // A newer thread, started by onResume, also ends this loop.
                        while (recording && thread == this) {

                            audioRecord.read(buffer, 0, buffer.length);
                            for (int j = 0; j < bufferSize; j++) {
                                // One loud read can send many messages; the receiving handler
                                // throttles them.
                                if (Math.abs(buffer[j]) > minVolume) {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                        audioRecord.stop();
                        // the first working sampling rate ends the search
                        i = samplingRates.length;
                    }
                    // Frees the microphone for every rate tried, whether it initialised or not.
                    audioRecord.release();
                } catch (Exception e) {

                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // check sensor type
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // assign directions
            int x = (int) event.values[0];
            int y = (int) event.values[1];

            // The casts truncate toward zero, so a reading of 1.9 becomes 1 and counts as level,
            // 3.7 gives 2 and a mirrored frame, and -2.5 gives 1; xAcceleration1 is reset to 310
            // only on a tilted reading.
            if (x >= 2) {
                xOrenitation = 2;
                xAcceleration1 = 310;
            } else if (x <= -2) {
                xOrenitation = 1;
                xAcceleration1 = 310;
            } else if (x <= 1 && x >= -1) {
                xOrenitation = 0;
            }
            // Lying flat or upside down (y of 0 or less) gives 2, y from 1 to 4 gives 1, and y of
            // 5 or more, held upright, gives 0.
            if (y <= 0)
                yOrenitation = 2;
            else if (y <= 5)
                yOrenitation = 1;
            // A reading of 0.9 truncates to 0 and so gives 2.
            if (y >= 5)
                yOrenitation = 0;


        }

    }

}
