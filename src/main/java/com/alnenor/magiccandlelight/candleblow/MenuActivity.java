/*
 * Main menu whose public methods taking a View open screens through startAdActivity from the base
 * class. One SelectActivity serves both choosers, told apart by the "type" extra: 0 for candles
 * and 1 for backgrounds. Back shows the base class's exit dialog instead of the default finish.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MenuActivity extends AdBasedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hideActionBar();

    }

    public void blowingCandle(View v) {
        startAdActivity(new Intent(this, CandleActivity.class));
    }

    public void viewBackgrounds(View v) {
        Intent intent = new Intent(this, SelectActivity.class);
        // Type 1 makes SelectActivity choose and save a background.
        intent.putExtra("type", 1);
        startAdActivity(intent);
    }

    public void viewCandles(View v) {
        Intent intent = new Intent(this, SelectActivity.class);
        // Type 0 makes SelectActivity choose and save a candle base.
        intent.putExtra("type", 0);
        startAdActivity(intent);
    }

    public void viewSettings(View v) {
        startAdActivity(new Intent(this, SettingsActivity.class));
    }

    public void viewMoreApps(View v) {
        moreApps();
    }

    public void shareApp(View v) {
        shareAppUrl();
    }

    @Override
    public void onBackPressed() {
        showAppExitDialog();
    }
}
