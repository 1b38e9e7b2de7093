/*
 * Runs once per process before any activity and sets up the interstitial and app-open ad managers.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.app.Application;

public class MagicCandleLight extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        AdInterstitialManager.getInstance().initAdUnitIds(getString(R.string.app_interstitial));
        AdInterstitialManager.init(this, "YOUR_TEST_DEVICE_ID");
        AdAppOpenManager.init(this);
    }
}
