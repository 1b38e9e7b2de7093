/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app
 * calls. It reaches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view that loads nothing. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
