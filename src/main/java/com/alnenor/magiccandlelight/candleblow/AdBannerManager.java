/*
 * Wraps a Mobile Ads banner for one activity: a caller hands in a container and one or more ad
 * unit ids, and loadAdView sizes the container, adds the banner and requests an ad. The activity's
 * pause, resume and destroy calls are then passed through to the banner this object holds. The
 * static init starts the SDK for the application. It also shows a full-screen, non-cancelable
 * splash dialog that closes itself after a fixed delay unless the activity is gone by then.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Random;

public class AdBannerManager {

  /**
   * Tag used for every debug log line written by this class.
   */
  public static String TAG = AdBannerManager.class.getSimpleName();
  public static final String ADMOB_BANNER_TEST_ID = "ca-app-pub-3940256099942544/6300978111";
  /**
   * addBannerAdUnitIds replaces this array as a whole rather than appending to it, and keeps
   * whatever array reference the varargs call passes.
   */
  public static String[] BANNER_AD_UNITS;

  /**
   * Milliseconds before the splash dialog is dismissed.
   */
  private static final int SPLASH_DURATION = 5000;
  private final Activity mActivity;
  /**
   * Holds only the most recently created banner; each loadAdView call replaces it, so destroy,
   * pause and resume reach only that one.
   */
  private AdView mAdView;

  public AdBannerManager(Activity activity) {
    mActivity = activity;
  }

  public static void addBannerAdUnitIds(String... ids) {
    BANNER_AD_UNITS = ids;
  }

  public static void init(Application application) {
    // Delegates to the two-argument form, using a fixed device string.
    init(application, "ABCDEF012345");
  }

  public static void init(Application application, String device) {
    // Starts the Mobile Ads SDK; the completion callback only logs the status it receives.
    RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
    MobileAds.initialize(application, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.d(TAG,initializationStatus.toString());
      }
    });
  }

  public Activity getActivity() {
    return mActivity;
  }

  public void destroy() {
    if (mAdView != null) {
      mAdView.destroy();
    }
  }

  public void pause() {
    if (mAdView != null) {
      mAdView.pause();
    }
  }

  public void resume() {
    if (mAdView != null) {
      mAdView.resume();
    }
  }

  /**
   * The adaptive size API takes a width in dp, so the pixel width is divided by density and
   * truncated; for example, 1080 px at density 2.625 gives 411 dp.
   */
  private AdSize getFullWidthAdaptiveSize() {
    Display display = mActivity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float density = outMetrics.density;
    int adWidth = (int) (outMetrics.widthPixels / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
  }

  public void showBanner(ViewGroup viewGroup,
      String... adUnits) {
    loadAdView(viewGroup, getFullWidthAdaptiveSize(), adUnits);
  }

  public void showLargeBanner(ViewGroup viewGroup, String... adUnits) { //AdSize.LARGE_BANNER
    loadAdView(viewGroup, AdSize.LARGE_BANNER, adUnits);
  }

  public void showRectangle(ViewGroup viewGroup,
      String... adUnits) { //AdSize.MEDIUM_RECTANGLE
    loadAdView(viewGroup, AdSize.MEDIUM_RECTANGLE, adUnits);
  }

  private void loadAdView(ViewGroup viewGroup, AdSize adSize, String... adUnits) {
    // The height is reserved only when a network is connected; offline, the container keeps its
    // layout height. The container must already have layout params, or getLayoutParams() returns
    // null.
    if (isNetworkAvailable()) {
      // Converts the ad's dp height to pixels; for example, LARGE_BANNER's 100 dp at density 2.0
      // gives 200 px.
      viewGroup.getLayoutParams().height = dpToPx(adSize.getHeight());
    }
    // A FrameLayout draws later children on top, so the AdView added further down covers this
    // label once an ad fills it.
    if (viewGroup instanceof FrameLayout) {
      TextView textView = new TextView(mActivity);
      textView.setLayoutParams(
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      textView.setGravity(Gravity.CENTER);
      textView.setText("Advertisement");
      textView.setTypeface(Typeface.create("sans-serif-smallcaps", Typeface.BOLD));
      viewGroup.addView(textView);
    }
    // With several ad unit ids, one is picked at random
    if (adUnits != null && adUnits.length > 0) {
      String adUnit;
      if (adUnits.length > 1) {
        Random random = new Random();
        // nextInt(n) returns 0 to n-1; with 3 ids, the index is 0, 1 or 2.
        int index = random.nextInt(adUnits.length);
        adUnit = adUnits[index];
      } else {
        adUnit = adUnits[0];
      }
      // Logs the id count and the chosen id, joined by a dash.
      showLogMessage(adUnits.length + "-" + adUnit);
      mAdView = new AdView(mActivity);
      mAdView.setAdSize(adSize);
      mAdView.setAdUnitId(adUnit);
      viewGroup.addView(mAdView);

      AdRequest adRequest = getAdRequest();
      mAdView.loadAd(adRequest);
    }
  }

  private void showToastMessage(String msg) {
    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
  }

  private void showLogMessage(String msg) {
    Log.d(TAG, msg);
  }

  private AdRequest getAdRequest() {
    // A plain request with nothing added to the builder.
    AdRequest.Builder builder = new AdRequest.Builder();
    return builder.build();
  }

  //SPLASH AD
  public void showSplash(int splashLayoutId) {
    LayoutInflater li = LayoutInflater.from(mActivity);
    // Inflated with no parent, so the dialog window alone decides the view's size.
    View splashView = li.inflate(splashLayoutId, null, false);
    final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    params.gravity = Gravity.CENTER;
    // Clears the dim flag so the activity behind the translucent dialog is not darkened.
    params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    params.windowAnimations = android.R.style.Animation_Toast;
    dialog.setContentView(splashView);
    // Back and outside touches cannot close it, so only the delayed runnable below dismisses the
    // dialog.
    dialog.setCancelable(false);
    dialog.show();
    // The no-argument Handler binds to the calling thread's looper, so showSplash has to be called
    // on a thread that has one, such as the main thread.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        dismissDialog(dialog);
      }
    }, SPLASH_DURATION);
  }

  private int dpToPx(int size) {
    float density = mActivity.getResources().getDisplayMetrics().density;
    // Truncates toward zero; for example, 50 dp at density 1.5 gives 75 px.
    return (int) (size * density);
  }

  private void dismissDialog(Dialog dialog) {
    // From API 17 the check is isDestroyed, on older versions isFinishing; either way the dialog
    // of an activity that is gone is left alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? mActivity.isDestroyed()
        : mActivity.isFinishing()) {
      return;
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // True only when there is an active network and it reports connected; with no active network,
    // getActiveNetworkInfo returns null.
    return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
  }
}
