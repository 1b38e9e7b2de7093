/*
 * Shows a settings screen that loads stored preferences into three checkboxes and two color
 * swatches, then writes each change back through one preferences editor created in init. The
 * customization checkbox enables or disables the color rows and the transparency option. Each
 * swatch opens a color picker, and the chosen color is stored and shown on that swatch. Ticking
 * the blow checkbox first asks for the microphone permission with request code 100, and
 * ENABLE_BLOW is written only from the grant callback. The keys are public constants, so code
 * outside this class can read the same values.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.andprogram.simplecolorpicker.ColorPicker;

public class SettingsActivity extends AdBasedActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    TextView tvFlame, tvCandle, tvTransparency;
    View vFlame, vCandle;

    private SharedPreferences.Editor editor;
    public static final String FLAME_COLOR = "flameColor";
    public static final String CANDLE_COLOR = "candleColor";
    public static final String BACKGROUND = "bg";
    public static final String CANDLE_BASE = "candleBase";
    public static final String ENABLE_CUSTOMIZATIONS = "customizations";
    public static final String ENABLE_BLOW = "blowing";
    public static final String ENABLE_TRANSPARENCY = "transparency";
    CheckBox cbEnableCustomization, cbEnableBlow, cbEnableTransparency;
    boolean enabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TextView tvHeader = findViewById(R.id.headerText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Candle Mustard.ttf");
        tvHeader.setTypeface(tf);

        tvHeader.setText("Settings");
        init();
    }

    private void init() {
        // One editor is shared by every listener below, so it must exist before any checkbox or
        // swatch can be touched.
        editor=sharedPreferences.edit();

        cbEnableBlow = findViewById(R.id.settings_checkBox_candle_enable_blow);
        cbEnableBlow.setChecked(sharedPreferences.getBoolean(
                ENABLE_BLOW, false));
        // A click listener is used rather than a checked-change listener, so restoring the saved
        // state never asks for permission. Each click, whether it checks or unchecks the box,
        // makes the request.
        cbEnableBlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission(Manifest.permission.RECORD_AUDIO, 100);
            }
        });
        cbEnableCustomization = findViewById(R.id.settings_checkBox_candle_enable_customizations);
        // The saved state is restored before the listener is attached, so loading does not call
        // onCheckedChanged and rewrite the preference.
        cbEnableCustomization.setChecked(sharedPreferences.getBoolean(
                ENABLE_CUSTOMIZATIONS, false));
        cbEnableCustomization.setOnCheckedChangeListener(this);

        cbEnableTransparency = findViewById(R.id.settings_checkBox_candle_enable_transparency);
        cbEnableTransparency.setChecked(sharedPreferences.getBoolean(
                ENABLE_TRANSPARENCY, false));
        cbEnableTransparency.setOnCheckedChangeListener(this);


        tvFlame = findViewById(R.id.settings_textView_flame_color);
        tvCandle = findViewById(R.id.settings_textView_candle_color);
        tvTransparency=findViewById(R.id.settings_textView_enable_transparency);


        vFlame = findViewById(R.id.settings_view_flame_color);
        vFlame.setOnClickListener(this);
        // Saved colors are shown only while transparency is on. For example, with transparency off
        // and a red FLAME_COLOR saved, the swatch still shows black.
        if (sharedPreferences.getBoolean(ENABLE_TRANSPARENCY, false))
            vFlame.setBackgroundColor(sharedPreferences.getInt(
                    FLAME_COLOR, Color.BLACK));
        else
            vFlame.setBackgroundColor(Color.BLACK);


        vCandle = findViewById(R.id.settings_view_candle_color);
        vCandle.setOnClickListener(this);
        if (sharedPreferences.getBoolean(ENABLE_TRANSPARENCY, false))
            vCandle.setBackgroundColor(sharedPreferences.getInt(
                    CANDLE_COLOR, Color.BLACK));
        else
            vCandle.setBackgroundColor(Color.BLACK);

        enabled = sharedPreferences.getBoolean(
                ENABLE_CUSTOMIZATIONS, false);

        // Brings the dependent views' enabled state in line with the restored customization
        // checkbox.
        updateViews(sharedPreferences.getBoolean(
                ENABLE_CUSTOMIZATIONS, false));
    }

    @Override
    public void onClick(View v) {
        // The two ids are compared separately, and a click on any other view does nothing.
        if (v.getId() == R.id.settings_view_flame_color) {
            chooseFlameColor();
        }
        if (v.getId() == R.id.settings_view_candle_color) {
            chooseCandleColor();

        }
    }

    private void chooseFlameColor() {
        final ColorPicker cp = new ColorPicker(SettingsActivity.this);
        /* Show color picker dialog */
        cp.show();
        /* Set a listener called when the user chooses a color */
        cp.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                vFlame.setBackgroundColor(color);
                // apply() writes in the background; cancelling the picker leaves both the swatch
                // and the stored color unchanged.
                editor.putInt(FLAME_COLOR, color);
                editor.apply();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void chooseCandleColor() {
        final ColorPicker cp = new ColorPicker(SettingsActivity.this);
        /* Show color picker dialog */
        cp.show();
        /* Set a listener called when the user chooses a color */
        cp.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                vCandle.setBackgroundColor(color);
                editor.putInt(CANDLE_COLOR, color);
                editor.apply();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbEnableCustomization) {
            updateViews(isChecked);
            editor.putBoolean(ENABLE_CUSTOMIZATIONS,
                    isChecked);
            // commit() writes synchronously, unlike the apply() calls used for colors and blowing.
            editor.commit();
        } else if (buttonView == cbEnableTransparency) {
            editor.putBoolean(ENABLE_TRANSPARENCY,
                    isChecked);
            editor.commit();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        if (requestCode == 100) {
            // Stores the checkbox's current state, so a grant that follows an uncheck click stores
            // false.
            editor.putBoolean(ENABLE_BLOW,cbEnableBlow.isChecked());
            editor.apply();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        if (requestCode == 100) {
            // Only the checkbox is reset here; ENABLE_BLOW keeps whatever value it already held.
            cbEnableBlow.setChecked(false);
        }
    }

    /**
     * The transparency label and checkbox follow the customization flag too; the blow checkbox is
     * never disabled here.
     */
    private void updateViews(boolean flag) {
        vFlame.setEnabled(flag);
        vCandle.setEnabled(flag);
        tvFlame.setEnabled(flag);
        tvCandle.setEnabled(flag);

        tvTransparency.setEnabled(flag);
        cbEnableTransparency.setEnabled(flag);
    }
}
