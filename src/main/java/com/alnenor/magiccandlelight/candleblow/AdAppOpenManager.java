/*
 * Shows an app-open ad each time the app returns to the foreground and keeps one ad loaded for the
 * next return. init builds the manager, registers it for every activity's lifecycle events and
 * starts the first load. The start and stop callbacks keep a count of started activities, and a
 * start that finds the count at zero calls showAd. The loaded ad and the isShowingAd flag are
 * shared by the load callback, showAd and the dismissal callback, which clears both and requests
 * the next ad.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad when the app comes to the foreground, that is when an activity starts while
 * none was started, and loads the next one once that ad is dismissed.
 */
public class AdAppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = AdAppOpenManager.class.getSimpleName();
    private final Application application;
    /**
     * Null until a load succeeds, and null again once a shown ad is dismissed or fails to show;
     * showAd does nothing while it is null.
     */
    private AppOpenAd appOpenAd;
    private boolean isShowingAd;
    /**
     * Activities between onStart and onStop; zero means no activity of the app is started.
     */
    private int startedActivities;

    private AdAppOpenManager(Application application) {
        this.application = application;
    }

    /**
     * Each call builds and registers one more manager, so one call per application is expected.
     */
    public static void init(Application application) {
        AdAppOpenManager manager = new AdAppOpenManager(application);
        application.registerActivityLifecycleCallbacks(manager);
        manager.loadAd();
    }

    private void loadAd() {
        // The ad unit id comes from a string resource; the ad arrives later through the callback,
        // so a foreground start before it arrives shows nothing.
        AppOpenAd.load(application, application.getString(R.string.app_open_ad_id),
                new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "App open ad failed to load");
                    }
                });
    }

    private void showAd(Activity activity) {
        // Returns early when no ad has loaded yet or one is on screen.
        if (appOpenAd == null || isShowingAd) {
            return;
        }
        // Both outcomes of showing go through the same reset, so the state is cleared and a new
        // load starts whether the ad closes or never appears.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                onAdDismissedFullScreenContent();
            }
        });
        // Set before show, so a start that arrives while the ad covers the screen returns early.
        isShowingAd = true;
        Log.d(TAG, "Showing app open ad over " + activity.getClass().getSimpleName());
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The post-increment compares the old count: the first activity at launch goes from 0 to 1
        // and shows the ad, while a second activity starting over it sees 1 and shows nothing.
        if (startedActivities++ == 0) {
            showAd(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Reaches zero once every started activity has stopped, which arms the next start.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
