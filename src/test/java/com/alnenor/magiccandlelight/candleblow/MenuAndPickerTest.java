/*
 * Robolectric tests of the menu and the picker screen. They check each menu button's intent, the
 * exit dialog on back, and the candle and background pickers, which wrap around their lists and
 * save the choice to the preferences the candle screen reads. Pickers are started with a type
 * extra, 0 for candles and 1 for backgrounds, the values the menu's buttons send. click and
 * resourceOf are static so other tests can use them; AdsTest moves between screens through click.
 */
package com.alnenor.magiccandlelight.candleblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuAndPickerTest {

    /**
     * The same preferences file the app and CandleActivityTest use.
     */
    private SharedPreferences preferences;

    @Before
    public void openPreferences() {
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com_alnenor_magiccandlelight_candleblow", 0);
    }

    /** Clicks the menu button with this label and returns what it started. */
    static Intent click(Activity activity, String label) {
        // Searches only the direct children of the root layout, matches labels ignoring case, and
        // throws when no button matches.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && label.equalsIgnoreCase(((Button) child).getText().toString())) {
                child.performClick();
                // Takes the intent off Robolectric's queue, so the next click sees only what it
                // started itself, or null.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no button " + label);
    }

    static int resourceOf(ImageView view) {
        // The resource id the view's drawable was created from, which the tests compare with the
        // Constants arrays.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        assertEquals(CandleActivity.class.getName(), click(menu, "Blowing Candle").getComponent().getClassName());
        Intent backgrounds = click(menu, "Backgrounds");
        assertEquals(SelectActivity.class.getName(), backgrounds.getComponent().getClassName());
        assertEquals(1, backgrounds.getIntExtra("type", -1));
        Intent candles = click(menu, "Candles");
        assertEquals(SelectActivity.class.getName(), candles.getComponent().getClassName());
        assertEquals(0, candles.getIntExtra("type", -1));
        assertEquals(SettingsActivity.class.getName(), click(menu, "Settings").getComponent().getClassName());

        // More Apps opens a store developer page, and Share wraps an ACTION_SEND carrying the
        // store link in a chooser.
        Intent moreApps = click(menu, "More Apps");
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertTrue(moreApps.getDataString().contains("/store/apps/developer?id="));

        Intent share = click(menu, "Share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.alnenor.magiccandlelight.candleblow",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Presses back, checks that the exit dialog shows and answers it with this button. */
    private void pressBackAndAnswer(MenuActivity menu, int button) {
        menu.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling runs what the button posts, such as finishing the activity or opening the policy
        // page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backOnTheMenuAsksBeforeExit() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        // Negative keeps the menu, neutral opens the privacy policy and keeps the menu, and
        // positive finishes it.
        pressBackAndAnswer(menu, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());

        pressBackAndAnswer(menu, DialogInterface.BUTTON_NEUTRAL);
        Intent policy = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().contains("privacy-policy"));
        assertFalse(menu.isFinishing());

        pressBackAndAnswer(menu, DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    private SelectActivity openPicker(int type) {
        return Robolectric.buildActivity(SelectActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void candlePickerOpensOnTheSavedChoiceWrapsAndSavesIt() {
        // The picker opens on these saved choices: background 2 and candle 0.
        preferences.edit().putInt("bg", 2).putInt("candleBase", 0).commit();
        SelectActivity picker = openPicker(0);

        TextView header = picker.findViewById(R.id.headerText);
        assertEquals("Choose Candle", header.getText().toString());
        // The header uses a typeface other than the default.
        assertNotSame(Typeface.DEFAULT, header.getTypeface());
        ImageView candle = picker.findViewById(R.id.candleImageView);
        ImageView background = picker.findViewById(R.id.bgImageView);
        assertEquals(Constants.BACKGROUNDS[2], resourceOf(background));
        assertEquals(Constants.CANDLES[0], resourceOf(candle));

        AnimationDrawable flame = (AnimationDrawable) picker.findViewById(R.id.flamImageView).getBackground();
        // Gaining window focus starts the flame animation and losing it stops it.
        picker.onWindowFocusChanged(true);
        assertTrue(flame.isRunning());
        picker.onWindowFocusChanged(false);
        assertFalse(flame.isRunning());

        // Previous from candle 0 wraps to index 13; two nexts then pass through 0 to 1, and the
        // background stays at 2.
        picker.viewPrev(null);
        assertEquals(Constants.CANDLES[13], resourceOf(candle));
        picker.viewNext(null);
        picker.viewNext(null);
        assertEquals(Constants.CANDLES[1], resourceOf(candle));
        assertEquals(Constants.BACKGROUNDS[2], resourceOf(background));

        // Selecting saves only the candle index, leaves bg at 2 and finishes the picker; the
        // candle screen built next shows CANDLES[1].
        picker.selectItem(null);
        assertEquals(1, preferences.getInt("candleBase", -1));
        assertEquals(2, preferences.getInt("bg", -1));
        assertTrue(picker.isFinishing());

        CandleActivity candleScreen = Robolectric.buildActivity(CandleActivity.class).setup().get();
        ImageView shown = candleScreen.findViewById(R.id.candleImageView);
        assertEquals(Constants.CANDLES[1], shadowOf(((BitmapDrawable)
                shown.getDrawable()).getBitmap()).getCreatedFromResId());
        // Back stops the candle screen's timer before the test ends.
        candleScreen.onBackPressed();
    }

    @Test
    public void backgroundPickerWrapsAtBothEndsAndSavesUnderBg() {
        // From background 9, next wraps to 0 and two prevs go back through 9 to 8, so 9 is the
        // last index; the candle stays at 5.
        preferences.edit().putInt("bg", 9).putInt("candleBase", 5).commit();
        SelectActivity picker = openPicker(1);

        assertEquals("Choose Background", ((TextView) picker.findViewById(R.id.headerText)).getText().toString());
        ImageView background = picker.findViewById(R.id.bgImageView);
        ImageView candle = picker.findViewById(R.id.candleImageView);
        picker.viewNext(null);
        assertEquals(Constants.BACKGROUNDS[0], resourceOf(background));
        picker.viewPrev(null);
        picker.viewPrev(null);
        assertEquals(Constants.BACKGROUNDS[8], resourceOf(background));
        assertEquals(Constants.CANDLES[5], resourceOf(candle));

        // A background picker saves under bg and leaves candleBase as it was.
        picker.selectItem(null);
        assertEquals(8, preferences.getInt("bg", -1));
        assertEquals(5, preferences.getInt("candleBase", -1));
    }
}
