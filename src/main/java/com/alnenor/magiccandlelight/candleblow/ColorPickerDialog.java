/*
 * Lets the user set red, green, blue and, when the "transparency" preference is on, alpha for
 * either the candle or the flame color. onCreate turns the intent action into the preference field
 * (1 candle, 2 flame) and loads the stored channel values into the sliders. Each slider change
 * then stores its channel under a "candle_" or "flame_" key, commits it, and repaints the preview
 * from the stored values. onResume repaints the preview again. Back starts SettingsActivity and
 * finishes this screen.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * Edits one color, either candle or flame, chosen by the launching intent's action; each slider
 * change is written at once to the preference file that BaseActivity opens.
 */
public class ColorPickerDialog extends Activity implements
    OnSeekBarChangeListener {
    /**
     * The file is named after the package with dots replaced by underscores (see init); this one
     * editor is reused for every commit.
     */
    SharedPreferences prefs;
    Editor editor;

    /**
     * Last levels set by the sliders; the preview is painted from prefs, not from these fields.
     */
    int red, blue, green, alpha;
    /**
     * Stays 0 when the action matches neither name; then slider moves commit no channel and leave
     * the preview unpainted.
     */
    int preference = 0;

    TextView tvAlpha, tvRed, tvBlue, tvGreen;
    SeekBar sbRed, sbBlue, sbGreen, sbAlpha;
    ImageView vColorDish;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.color_picker);

        // Must run before updateUI, because it opens prefs and looks up the sliders that updateUI
        // sets.
        init();

        Intent intent = getIntent();
        // The launching intent has to carry an action, since getAction() is dereferenced directly.
        if (intent.getAction().equals("candleColor")) {
            preference = 1;
        }
        if (intent.getAction().equals("flameColor")) {
            preference = 2;
        }
        // setProgress fires onProgressChanged whenever the new value differs from the bar's
        // current one, which commits the same value back and paints the preview.
        updateUI(preference);
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePrefs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the preview from stored values each time the screen returns to the foreground.
        readPrefs();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        savePrefs();
        Intent intent = new Intent(getApplicationContext(),
                SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    private void init() {
        // Private file named from the package, with "." replaced by "_".
        prefs = getSharedPreferences(getPackageName().replace(".", "_"), MODE_PRIVATE);
        editor = prefs.edit();

        tvAlpha = (TextView) findViewById(R.id.color_picker_textView_alpha);
        tvRed = (TextView) findViewById(R.id.color_picker_textView_red);
        tvGreen = (TextView) findViewById(R.id.color_picker_textView_green);
        tvBlue = (TextView) findViewById(R.id.color_picker_textView_blue);

        sbRed = (SeekBar) findViewById(R.id.color_picker_seekBar_red);
        sbRed.setOnSeekBarChangeListener(this);

        sbBlue = (SeekBar) findViewById(R.id.color_picker_seekBar_blue);
        sbBlue.setOnSeekBarChangeListener(this);

        sbGreen = (SeekBar) findViewById(R.id.color_picker_seekBar_green);
        sbGreen.setOnSeekBarChangeListener(this);

        sbAlpha = (SeekBar) findViewById(R.id.color_picker_seekBar_alpha);
        sbAlpha.setOnSeekBarChangeListener(this);

        // When transparency is off, the alpha slider and its label are removed from layout, and
        // the preview uses opaque rgb.
        if (prefs.getBoolean("transparency", false)) {
            sbAlpha.setVisibility(View.VISIBLE);
            tvAlpha.setVisibility(View.VISIBLE);
        } else {
            sbAlpha.setVisibility(View.GONE);
            tvAlpha.setVisibility(View.GONE);
        }

        vColorDish = (ImageView) findViewById(R.id.color_picker_imageView_color);

    }

    /**
     * Tells the four bars apart by reference and writes the key for the current target; for
     * example, the red bar at 200 with preference 2 stores "flame_red" = 200.
     */
    public void onProgressChanged(SeekBar seekBar, int level, boolean fromTouch) {
        if (seekBar == sbAlpha) {
            alpha = level;
            Log.i("Alpha", "Level " + level);
            switch (preference) {
                case 1:
                    editor.putInt("candle_alpha", alpha);
                    break;
                case 2:
                    editor.putInt("flame_alpha", alpha);
                    break;
            }
        }
        if (seekBar == sbRed) {
            red = level;
            Log.i("Red", "Level " + level);
            switch (preference) {
                case 1:
                    editor.putInt("candle_red", red);
                    break;
                case 2:
                    editor.putInt("flame_red", red);
                    break;
            }
        }
        if (seekBar == sbGreen) {
            green = level;
            Log.i("Green", "Level " + level);
            switch (preference) {
                case 1:
                    editor.putInt("candle_green", green);
                    break;
                case 2:
                    editor.putInt("flame_green", green);
                    break;
            }
        }
        if (seekBar == sbBlue) {
            blue = level;
            Log.i("BLue", "Level " + level);
            switch (preference) {
                case 1:
                    editor.putInt("candle_blue", blue);
                    break;
                case 2:
                    editor.putInt("flame_blue", blue);
                    break;
            }
        }
        // Commits synchronously on every change, including changes fired by updateUI's setProgress
        // calls.
        editor.commit();
        // Unset channels default to 0, so with transparency on and no stored alpha the preview is
        // fully transparent.
        switch (preference) {
            case 1:
                if (prefs.getBoolean("transparency", false)) {
                    vColorDish.setBackgroundColor(Color.argb(prefs.getInt(
                            "candle_alpha", 0), prefs.getInt("candle_red", 0),
                            prefs.getInt("candle_green", 0), prefs.getInt(
                                    "candle_blue", 0)));
                } else {
                    // Color.rgb gives alpha 255 and ignores any stored alpha.
                    vColorDish.setBackgroundColor(Color.rgb(prefs.getInt(
                            "candle_red", 0), prefs.getInt("candle_green", 0),
                            prefs.getInt("candle_blue", 0)));
                }
                break;
            case 2:
                if (prefs.getBoolean("transparency", false)) {
                    vColorDish.setBackgroundColor(Color.argb(prefs.getInt(
                            "flame_alpha", 0), prefs.getInt("flame_red", 0),
                            prefs.getInt("flame_green", 0), prefs.getInt(
                                    "flame_blue", 0)));
                } else {
                    vColorDish.setBackgroundColor(Color.rgb(prefs.getInt(
                            "flame_red", 0), prefs.getInt("flame_green", 0),
                            prefs.getInt("flame_blue", 0)));
                }
                break;
        }
    }

    /**
     * Paints the preview the same way as the end of onProgressChanged, but writes nothing;
     * preference 0 paints nothing.
     */
    private void readPrefs() {
        switch (preference) {
            case 1:
                if (prefs.getBoolean("transparency", false)) {
                    vColorDish.setBackgroundColor(Color.argb(prefs.getInt(
                            "candle_alpha", 0), prefs.getInt("candle_red", 0),
                            prefs.getInt("candle_green", 0), prefs.getInt(
                                    "candle_blue", 0)));
                } else {
                    vColorDish.setBackgroundColor(Color.rgb(prefs.getInt(
                            "candle_red", 0), prefs.getInt("candle_green", 0),
                            prefs.getInt("candle_blue", 0)));
                }
                break;
            case 2:
                if (prefs.getBoolean("transparency", false)) {
                    vColorDish.setBackgroundColor(Color.argb(prefs.getInt(
                            "flame_alpha", 0), prefs.getInt("flame_red", 0),
                            prefs.getInt("flame_green", 0), prefs.getInt(
                                    "flame_blue", 0)));
                } else {
                    vColorDish.setBackgroundColor(Color.rgb(prefs.getInt(
                            "flame_red", 0), prefs.getInt("flame_green", 0),
                            prefs.getInt("flame_blue", 0)));
                }
                break;
        }
    }

    /**
     * Required by OnSeekBarChangeListener; all work happens in onProgressChanged.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void savePrefs() {

    }

    /**
     * The alpha bar is set even while hidden, so its stored value is kept; any selection other
     * than 1 or 2 leaves the sliders at their layout values.
     */
    private void updateUI(int uiSelection) {
        switch (uiSelection) {
            case 1:
                sbAlpha.setProgress(prefs.getInt("candle_alpha", 0));
                sbRed.setProgress(prefs.getInt("candle_red", 0));
                sbGreen.setProgress(prefs.getInt("candle_green", 0));
                sbBlue.setProgress(prefs.getInt("candle_blue", 0));
                break;
            case 2:
                sbAlpha.setProgress(prefs.getInt("flame_alpha", 0));
                sbRed.setProgress(prefs.getInt("flame_red", 0));
                sbGreen.setProgress(prefs.getInt("flame_green", 0));
                sbBlue.setProgress(prefs.getInt("flame_blue", 0));

                break;
        }

    }

}
