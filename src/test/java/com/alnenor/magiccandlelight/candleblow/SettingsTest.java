/*
 * Robolectric tests that build SettingsActivity and ColorPickerDialog on top of the app's shared
 * preferences file. They check three things: stored flags and colours show up in the views, clicks
 * and seek bar moves write back to the same file, and the microphone permission flow works. Each
 * test writes its preferences before building the activity with openSettings or openEditor, so
 * those values are present when the activity sets itself up. The colour swatch tests open the
 * picker dialog from the ColorPicker stub, a four-column grid of twelve swatches.
 */
package com.alnenor.magiccandlelight.candleblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Used both to check the permission the activity requested and to grant or deny it; only index
     * 0 is ever compared.
     */
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    private SharedPreferences preferences;
    private SettingsActivity settings;

    @Before
    public void openPreferences() {
        // The file name must match the one the app uses, or the tests would read and write a
        // separate file; mode 0 is MODE_PRIVATE. Robolectric gives each test a fresh application,
        // so the file starts empty.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com_alnenor_magiccandlelight_candleblow", 0);
    }

    private void openSettings() {
        // setup() runs create, start, postCreate, resume and visible, so views and their listeners
        // exist before any click.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * The generic return lets callers assign to CheckBox or TextView without a cast; a wrong
     * target type fails with ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return settings.findViewById(id);
    }

    private static int colorOf(View view) {
        // Works only for views whose background was set as a plain colour; any other drawable
        // throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void settingsShowWhatIsStored() {
        // commit() writes synchronously, so the values are in place before openSettings builds the
        // activity.
        preferences.edit().putBoolean("blowing", true).putBoolean("customizations", true)
                .putBoolean("transparency", true).putInt("flameColor", Color.RED).putInt("candleColor", Color.BLUE).commit();
        openSettings();

        TextView header = view(R.id.headerText);
        assertEquals("Settings", header.getText().toString());
        // Checks only that some non-default typeface was applied, not which one.
        assertNotSame(Typeface.DEFAULT, header.getTypeface());
        assertTrue(((CheckBox) view(R.id.settings_checkBox_candle_enable_blow)).isChecked());
        assertTrue(((CheckBox) view(R.id.settings_checkBox_candle_enable_customizations)).isChecked());
        assertTrue(((CheckBox) view(R.id.settings_checkBox_candle_enable_transparency)).isChecked());
        assertEquals(Color.RED, colorOf(view(R.id.settings_view_flame_color)));
        assertEquals(Color.BLUE, colorOf(view(R.id.settings_view_candle_color)));
        // The flame swatch is enabled here because customizations was stored as true.
        assertTrue(view(R.id.settings_view_flame_color).isEnabled());
    }

    private CheckBox askForTheMicrophone(boolean granted) {
        openSettings();
        CheckBox blow = view(R.id.settings_checkBox_candle_enable_blow);
        // Robolectric records the permission request instead of showing a system dialog.
        blow.performClick();
        assertEquals(MICROPHONE[0], shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        if (granted) {
            // The permission is granted before the callback so that any permission check the
            // activity makes agrees with the result array.
            shadowOf(settings).grantPermissions(MICROPHONE);
        }
        // Robolectric does not deliver the result itself, so the test calls the callback directly;
        // 100 must equal the request code the activity checks.
        settings.onRequestPermissionsResult(100, MICROPHONE, new int[]{
                granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return blow;
    }

    @Test
    public void blowIsStoredOnceTheMicrophoneIsGranted() {
        assertTrue(askForTheMicrophone(true).isChecked());
        assertTrue(preferences.getBoolean("blowing", false));
    }

    @Test
    public void deniedMicrophoneUnchecksBlowAndOffersTheAppSettings() {
        assertFalse(askForTheMicrophone(false).isChecked());
        // A denial must leave the key absent, not store false.
        assertFalse(preferences.contains("blowing"));

        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the button click posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent appSettings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        // The data URI is "package:" followed by the application id, so it opens this app's own
        // details page.
        assertEquals("package:com.alnenor.magiccandlelight.candleblow", appSettings.getDataString());
    }

    @Test
    public void customizationsEnableTheColourRowsAndBothBoxesAreStored() {
        openSettings();
        CheckBox customizations = view(R.id.settings_checkBox_candle_enable_customizations);
        CheckBox transparency = view(R.id.settings_checkBox_candle_enable_transparency);
        // With empty preferences, all six colour and transparency controls start disabled.
        int[] rows = {R.id.settings_view_flame_color, R.id.settings_view_candle_color,
                R.id.settings_textView_flame_color, R.id.settings_textView_candle_color,
                R.id.settings_textView_enable_transparency, R.id.settings_checkBox_candle_enable_transparency};
        for (int row : rows) {
            assertFalse(view(row).isEnabled());
        }

        customizations.performClick();
        for (int row : rows) {
            assertTrue(view(row).isEnabled());
        }
        assertTrue(preferences.getBoolean("customizations", false));
        transparency.performClick();
        assertTrue(preferences.getBoolean("transparency", false));

        // Turning customizations off disables the rows again but keeps the stored transparency
        // flag true.
        customizations.performClick();
        assertFalse(transparency.isEnabled());
        assertFalse(preferences.getBoolean("customizations", true));
        assertTrue(preferences.getBoolean("transparency", false));
    }

    /** Taps a swatch in Settings and returns the picker dialog that opens. */
    private android.app.AlertDialog openPicker(int swatch) {
        view(swatch).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        return picker;
    }

    @Test
    public void swatchesOpenThePickerAndStoreTheChosenColour() {
        preferences.edit().putBoolean("customizations", true).commit();
        openSettings();

        // Cancelling must store nothing and leave the swatch at its default, black when no colour
        // is stored.
        openPicker(R.id.settings_view_flame_color).cancel();
        // Lets the cancel listener run before the preference check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.contains("flameColor"));
        assertEquals(Color.BLACK, colorOf(view(R.id.settings_view_flame_color)));

        android.app.AlertDialog picker = openPicker(R.id.settings_view_flame_color);
        // getView returns the grid given to setView; child 3 of the stub palette is Color.RED.
        View swatch = ((ViewGroup) shadowOf(picker).getView()).getChildAt(3);
        swatch.performClick();
        // Choosing a swatch also closes the dialog.
        assertFalse(picker.isShowing());
        assertEquals(colorOf(swatch), colorOf(view(R.id.settings_view_flame_color)));
        assertEquals(colorOf(swatch), preferences.getInt("flameColor", 0));

        // Child 8 of the stub palette is Color.BLUE.
        swatch = ((ViewGroup) shadowOf(openPicker(R.id.settings_view_candle_color)).getView()).getChildAt(8);
        swatch.performClick();
        assertEquals(colorOf(swatch), preferences.getInt("candleColor", 0));
        assertEquals(colorOf(swatch), colorOf(view(R.id.settings_view_candle_color)));
    }

    private ColorPickerDialog openEditor(String action) {
        // The intent action selects the channel set: "candleColor" uses the candle_ keys,
        // "flameColor" the flame_ keys.
        return Robolectric.buildActivity(ColorPickerDialog.class, new Intent(action)).setup().get();
    }

    @Test
    public void colourEditorLoadsAndStoresTheCandleChannelsWithoutAlpha() {
        // These give Color.rgb(200, 100, 50), which is 0xFFC86432.
        preferences.edit().putInt("candle_red", 200).putInt("candle_green", 100).putInt("candle_blue", 50).commit();
        ColorPickerDialog editor = openEditor("candleColor");
        SeekBar red = editor.findViewById(R.id.color_picker_seekBar_red);
        assertEquals(200, red.getProgress());
        assertEquals(100, ((SeekBar) editor.findViewById(R.id.color_picker_seekBar_green)).getProgress());
        // The alpha bar is hidden because transparency is not stored.
        assertEquals(View.GONE, editor.findViewById(R.id.color_picker_seekBar_alpha).getVisibility());
        View color = editor.findViewById(R.id.color_picker_imageView_color);
        assertEquals(Color.rgb(200, 100, 50), colorOf(color));

        // setProgress from code still calls the change listener (with fromUser false), which must
        // store the value at once.
        red.setProgress(10);
        assertEquals(10, preferences.getInt("candle_red", 0));
        // Editing the candle channels must not write any flame key.
        assertFalse(preferences.contains("flame_red"));
        assertEquals(Color.rgb(10, 100, 50), colorOf(color));

        // Going back must explicitly start SettingsActivity and finish the editor.
        editor.onBackPressed();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void colourEditorForTheFlameShowsAlphaWhenTransparencyIsOn() {
        // Green and blue are left unset, so they read as 0 in the expected colour below.
        preferences.edit().putBoolean("transparency", true).putInt("flame_alpha", 128).putInt("flame_red", 255).commit();
        ColorPickerDialog editor = openEditor("flameColor");
        SeekBar alpha = editor.findViewById(R.id.color_picker_seekBar_alpha);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        assertEquals(128, alpha.getProgress());

        alpha.setProgress(60);
        assertEquals(60, preferences.getInt("flame_alpha", 0));
        assertFalse(preferences.contains("candle_alpha"));
        // Color.argb(60, 255, 0, 0) is 0x3CFF0000: the new alpha plus the stored red.
        assertEquals(Color.argb(60, 255, 0, 0), colorOf(editor.findViewById(R.id.color_picker_imageView_color)));
    }
}
