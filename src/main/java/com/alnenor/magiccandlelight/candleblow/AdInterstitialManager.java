/*
 * Loads and shows AdMob interstitial ads through a lazily created singleton, and throttles load
 * requests with a shared call counter. Callers set unit IDs with initAdUnitIds, then call
 * manageInterstitial or loadInterstitial at each trigger point. While no ad is held, each such
 * call either advances the counter or, once the counter reaches five, requests an ad from a
 * randomly chosen unit. A loaded ad is kept until showInterstitialWithMessage puts up a short
 * "Loading ad..." notice and, two seconds later, showInterstitial presents the ad. Dismissal or a
 * failure to show clears the held ad so the counter cycle restarts, and a one-shot listener, if
 * set, receives a text result.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Map;
import java.util.Random;

public class AdInterstitialManager {

    public static final String INTERSTITIAL_TEST_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String INTERSTITIAL_VIDEO_TEST_ID = "ca-app-pub-3940256099942544/8691691433";
    /**
     * Shared instance handed out by getInstance. The constructor is public, so other instances can
     * exist; they all share the static adCounter while each keeps its own ad and listener.
     */
    private static AdInterstitialManager adInterstitialManager;
    /**
     * Holds a loaded ad that has not been shown yet. Null means nothing is ready, and only then
     * may loadInterstitial request another.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so the throttle position is shared by every instance; it runs from 0 up to
     * interstitialCounter and is capped there.
     */
    private static int adCounter;
    /**
     * Number of counted calls that must pass after an ad loads before the next load request can be
     * made.
     */
    private final int interstitialCounter = 5;
    private AdInterstitialListener adInterstitialListener;
    private String[] mAdUnitIds;

    /**
     * Creates the shared instance on first use and returns the same object afterwards.
     */
    public static AdInterstitialManager getInstance() {
        if (adInterstitialManager == null) {
            adInterstitialManager = new AdInterstitialManager();
        }
        return adInterstitialManager;
    }

    public AdInterstitialManager() {
    }

    /**
     * The two shorter overloads both delegate to the three-argument init with mediation turned
     * off.
     */
    public static void init(Application application) {
        init(application, "ABCDEF012345", false);
    }

    public static void init(Application application, String deviceId) {
        init(application, deviceId, false);
    }

    /**
     * Starts the Mobile Ads SDK for the application; the mediation flag only changes what the
     * completion callback looks at.
     */
    public static void init(Application application, String deviceId, boolean mediation) {
        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder();
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                if (mediation) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);

                    }
                }
            }
        });
    }

    /**
     * Primes the counter one below the threshold, at 4. The first loadInterstitial call therefore
     * only raises it to 5, and the second call issues the first ad request.
     */
    public void initAdUnitIds(String... adUnitIds) {
        mAdUnitIds = adUnitIds;
        adCounter = interstitialCounter - 1;
    }

    /**
     * Trace: after an ad loads the counter is 0. Once that ad is gone, calls take it to 1, 2, 3, 4
     * and 5, and the sixth call requests a new ad. A failed load leaves the counter at 5, so the
     * next call retries straight away.
     */
    public void loadInterstitial(Context context) {
        // A new ad is only requested once the counter has reached interstitialCounter
        if (mInterstitialAd == null && adCounter == interstitialCounter && mAdUnitIds != null) {
            String unitId;
            if (mAdUnitIds.length > 1) {
                // With several IDs, each request draws one uniformly at random; for example, three
                // IDs give each a one-in-three chance.
                unitId = mAdUnitIds[new Random().nextInt(mAdUnitIds.length)];
            } else {
                unitId = mAdUnitIds[0];
            }
            showLogMessage(mAdUnitIds.length +  "-" + unitId);
            InterstitialAd.load(context, unitId, getAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    // Keeping the ad and resetting the counter to 0 means later calls must climb
                    // back to five before the next request.
                    mInterstitialAd = interstitialAd;
                    adCounter = 0;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        } else {
            adCounter++;
            // The cap matters while an ad is held or no unit IDs are set. Without it the counter
            // would pass the threshold, and the equality test above would never match again.
            if (adCounter > interstitialCounter) {
                adCounter = interstitialCounter;
            }
        }
    }

    /**
     * If an ad is ready, it is shown behind the dialog notice. Otherwise this call only counts
     * toward the next load, so an ad requested here appears on a later call, not this one.
     */
    public void manageInterstitial(final Activity activity) {
        if (mInterstitialAd != null) {
            showInterstitialWithMessage(activity, true);
        } else {
            loadInterstitial(activity);
        }
    }

    /**
     * dialogToast picks the notice: true gives a non-cancelable dialog that is dismissed when the
     * timer ends, false gives a centered toast that times out on its own. In both cases the ad is
     * shown when the 2000 ms timer finishes.
     */
    public void showInterstitialWithMessage(final Activity activity, final boolean dialogToast) {
        if (mInterstitialAd != null) {
            LinearLayout layout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layout.setLayoutParams(layoutParams);
            TextView message = new TextView(activity);
            message.setText("Loading ad...");
            message.setPadding(dpToPx(10), 10, dpToPx(10), 10);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.BLACK);
            gradientDrawable.setCornerRadius(dpToPx(4));
            gradientDrawable.setStroke(dpToPx(2), Color.WHITE);
            message.setBackground(gradientDrawable);
            message.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_info, 0, 0, 0);
            message.setCompoundDrawablePadding(dpToPx(10));
            message.setGravity(Gravity.CENTER_VERTICAL);
            message.setTextColor(Color.WHITE);
            Typeface typeface = Typeface.create("sans-serif-smallcaps", Typeface.NORMAL);
            message.setTypeface(typeface);
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            message.setLayoutParams(layoutParams);
            layout.addView(message);
            // Created in both modes, but shown and later dismissed only when dialogToast is true.
            final Dialog dialog = new Dialog(activity);
            if (!dialogToast) {
                Toast toast = Toast.makeText(activity, "Loading ad...", Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(layout);
                dialog.setCancelable(false);
                dialog.show();
            }
            // onTick does nothing; only the end of the two-second delay matters.
            new CountDownTimer(2000,1000) {
                @Override
                public void onTick(long l) {}
                @Override
                public void onFinish() {
                    if (dialogToast) {
                        dialog.dismiss();
                    }
                    showInterstitial(activity);
                }
            }.start();
        } else {
            // No ad is ready, so the listener, if any, gets a failure text once and is then
            // dropped so it cannot fire again.
            if (adInterstitialListener != null) {
                adInterstitialListener.response("Failed to load ad");
                adInterstitialListener = null;
            }
        }
    }

    /**
     * The callback is attached before show so that a dismissal or a show error clears
     * mInterstitialAd, which lets loadInterstitial request again. It also delivers a one-shot
     * result to the listener.
     */
    public void showInterstitial(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    mInterstitialAd = null;
                    if (adInterstitialListener != null) {
                        adInterstitialListener.response("Dismissed full screen content");
                        adInterstitialListener = null;
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    mInterstitialAd = null;
                    if (adInterstitialListener != null) {
                        adInterstitialListener.response("Failed to show full screen content");
                        adInterstitialListener = null;
                    }
                }
            });
            mInterstitialAd.show(activity);
        } else {
            if (adInterstitialListener != null) {
                adInterstitialListener.response("Failed to load ad");
                adInterstitialListener = null;
            }
        }
    }

    /**
     * Registers the listener for this one show. It is cleared after its first response, so each
     * show needs its own listener.
     */
    public void showInterstitialWithListener(Activity activity, AdInterstitialListener adInterstitialListener) {
        setAdInterstitialListener(adInterstitialListener);
        showInterstitialWithMessage(activity, true);
    }

    /**
     * A plain request with no extras or targeting.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void showLogMessage(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    public void setAdInterstitialListener(AdInterstitialListener adInterstitialListener) {
        this.adInterstitialListener = adInterstitialListener;
    }

    public interface AdInterstitialListener {
        void response(String response);
    }

    /**
     * Divides by the system display density and truncates; for example, 25 px at density 2.0 gives
     * 12 dp.
     */
    public static int pxToDp(int px) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / metrics.density;
        return (int) dp;
    }

    /**
     * Multiplies by the system display density and truncates; for example, 10 dp at density 2.75
     * gives 27 px.
     */
    public static int dpToPx(int dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density;
        return (int) px;
    }
}
