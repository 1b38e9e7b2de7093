/*
 * Robolectric tests of the app's three ad paths: the interstitial shown after a number of screen
 * moves, the app-open ad shown on each return to the foreground, and the banner and splash
 * helpers. The before method builds the menu and resets the singleton interstitial manager, so
 * each test counts moves from zero. Screen moves are clicks on the menu's Settings button through
 * MenuAndPickerTest.click. Shown ads are counted from Robolectric's list of shown dialogs and from
 * the app-open manager's log lines, and the main looper is advanced by hand so that timed dialogs
 * close.
 */
package com.alnenor.magiccandlelight.candleblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The same instance the app uses, so its state carries over from test to test unless reset.
     */
    private final AdInterstitialManager interstitials = AdInterstitialManager.getInstance();
    private ActivityController<MenuActivity> menuController;
    private MenuActivity menu;

    @Before
    public void startMenuWithNoInterstitialLoaded() {
        menuController = Robolectric.buildActivity(MenuActivity.class).setup();
        menu = menuController.get();
        // The manager is a singleton, so an ad loaded in an earlier test is still there: showing it
        // clears it, and the counter starts again as the application starts it.
        interstitials.showInterstitial(menu);
        interstitials.initAdUnitIds(menu.getString(R.string.app_interstitial));
    }

    /**
     * Every dialog shown so far in this test, including the loading dialog that comes before each
     * interstitial.
     */
    private int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    private void openScreen() {
        MenuAndPickerTest.click(menu, "Settings");
    }

    @Test
    public void interstitialShowsOnTheThirdScreenFromTheMenuThenCountingStartsAgain() {
        // The first two moves only count; the third shows the loading dialog.
        openScreen();
        openScreen();
        assertEquals(0, dialogsShown());
        openScreen();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog's content view holds a layout whose first child is the message text.
        ViewGroup message = (ViewGroup) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Loading ad...", ((TextView) message.getChildAt(0)).getText().toString());

        // Two seconds of main-looper time run whatever closes the loading dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());

        // After an ad, six moves show nothing and the seventh shows the next, so the gap after an
        // ad is seven moves, not three.
        for (int i = 0; i < 6; i++) {
            openScreen();
        }
        assertEquals(1, dialogsShown());
        openScreen();
        assertEquals(2, dialogsShown());
    }

    @Test
    public void listenerHearsTheFailureWithoutAnAdAndTheDismissalWithOne() {
        // With no ad loaded the listener hears the failure at once; after two counted moves an ad
        // is shown, and the listener hears its dismissal once the looper runs.
        List<String> heard = new ArrayList<>();
        interstitials.showInterstitialWithListener(menu, heard::add);
        assertEquals("Failed to load ad", heard.get(0));

        interstitials.manageInterstitial(menu);
        interstitials.manageInterstitial(menu);
        interstitials.showInterstitialWithListener(menu, heard::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Dismissed full screen content", heard.get(1));
    }

    /**
     * App-open shows are counted from the manager's debug log, since the manager exposes no state.
     */
    private long appOpenAdsShown() {
        return ShadowLog.getLogsForTag("AdAppOpenManager").stream()
                .filter(log -> log.msg.startsWith("Showing app open ad")).count();
    }

    @Test
    public void appOpenAdShowsEachTimeTheAppComesToTheForeground() {
        // The menu built in the before method was the first activity to start, so one ad has shown
        // already.
        assertEquals(1, appOpenAdsShown());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // A second activity starting while the menu is started does not count as a return.
        assertEquals(1, appOpenAdsShown());

        // Stopping both brings the started count to zero, so the restart counts as a return to the
        // foreground.
        menuController.pause().stop();
        settings.pause().stop();
        settings.restart();
        assertEquals(2, appOpenAdsShown());
    }

    @Test
    public void bannersGoInTheirContainerSizedOnlyWhenOnline() {
        // Online, a banner gets an "Advertisement" label and then the AdView, and its container is
        // resized; offline, only the AdView is added and the height stays at its 10 pixels.
        AdBannerManager banners = new AdBannerManager(menu);
        float density = menu.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(menu);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        banners.showBanner(frame, "unit-a");
        assertEquals("Advertisement", ((TextView) frame.getChildAt(0)).getText().toString());
        assertTrue(frame.getChildAt(1) instanceof AdView);
        // 50 dp converted with the display density and truncated, e.g. 50 pixels at a density of
        // 1.0, or 100 dp for the large banner.
        assertEquals((int) (50 * density), frame.getLayoutParams().height);
        banners.showLargeBanner(frame, "unit-a", "unit-b");
        assertEquals((int) (100 * density), frame.getLayoutParams().height);

        // With no active network the manager takes its offline path.
        shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LinearLayout line = new LinearLayout(menu);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        banners.showRectangle(line, "unit-c");
        assertEquals(1, line.getChildCount());
        assertTrue(line.getChildAt(0) instanceof AdView);
        assertEquals(10, line.getLayoutParams().height);
    }

    @Test
    public void splashDialogClosesAfterFiveSeconds() {
        // The splash dialog shows the given layout and closes after five seconds of main-looper
        // time.
        new AdBannerManager(menu).showSplash(R.layout.activity_menu);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(splash.isShowing());
    }

    @Test
    public void splashVideoPlaysTheBundledClip() throws Exception {
        SplashVideoView video = new SplashVideoView(menu);
        video.startVideo();
        ShadowVideoView shadow = shadowOf(video);
        // The URI is built from the package name and the raw resource id; the last check reads one
        // byte to show that the clip is bundled.
        assertEquals("android.resource://com.alnenor.magiccandlelight.candleblow/" + R.raw.splash_screen,
                shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertTrue(menu.getResources().openRawResource(R.raw.splash_screen).read() >= 0);
    }
}
