package com.alnenor.magiccandlelight.candleblow;

import android.annotation.SuppressLint;
import android.content.Intent;

/**
 * Base of the screens whose moves count toward an interstitial: each one lets
 * AdInterstitialManager show a loaded ad, or count toward loading one, before the move.
 */
@SuppressLint("Registered")
public class AdBasedActivity extends BaseActivity {

    /**
     * The ad is handled before the next screen starts, and this happens on every move whether or
     * not an ad shows.
     */
    protected void startAdActivity(Intent intent) {
        AdInterstitialManager.getInstance().manageInterstitial(this);
        startActivity(intent);
    }

    /**
     * The same applies when leaving this screen.
     */
    protected void finishActivity() {
        AdInterstitialManager.getInstance().manageInterstitial(this);
        finish();
    }
}
