/*
 * Chooser for one saved preference, set by the "type" extra: 0 picks a candle base and any other
 * value picks a background. It starts at the saved index, previews choices against the saved
 * background and candle with an animated flame, and steps through them with wrap-around.
 * selectItem stores the index under "candleBase" or "bg", which CandleActivity reads in its
 * setupWidget, and finishes.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SelectActivity extends AdBasedActivity {

    private int index = 0;
    private int type = 0;

    private AnimationDrawable flameAnimation;
    private ImageView bgImageView, candleImageView, flameImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        type = getIntent().getIntExtra("type", 0);

        TextView headerText = (TextView) findViewById(R.id.headerText);
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Candle Mustard.ttf"));
        headerText.setText(type == 0 ? "Choose Candle" : "Choose Background");

        int bg = sharedPreferences.getInt("bg", 0);
        int candleBase = sharedPreferences.getInt("candleBase", 0);

        // Index of the preference being chosen; the other preference is only shown.
        index = (type == 0 ? candleBase : bg);

        bgImageView = (ImageView) findViewById(R.id.bgImageView);
        bgImageView.setImageResource(Constants.BACKGROUNDS[bg]);

        candleImageView = (ImageView) findViewById(R.id.candleImageView);
        candleImageView.setImageResource(Constants.CANDLES[candleBase]);

        flameImageView = (ImageView) findViewById(R.id.flamImageView);
        flameImageView.setBackgroundResource(R.drawable.flame_anim);
        flameAnimation = (AnimationDrawable) flameImageView.getBackground();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (flameAnimation != null) {
            if (hasFocus) {
                flameAnimation.start();
            } else {
                flameAnimation.stop();
            }
        }
    }

    public void viewPrev(View v) {
        // Stepping back from the first entry wraps to the last: for candles, 0 becomes -1 and then
        // 13.
        if (--index < 0) {
            index = (type == 0 ? Constants.CANDLES.length : Constants.BACKGROUNDS.length) - 1;
        }
        if (type == 0) {
            candleImageView.setImageResource(Constants.CANDLES[index]);
        } else {
            bgImageView.setImageResource(Constants.BACKGROUNDS[index]);
        }
    }

    public void viewNext(View v) {
        ++index;
        // Stepping past the last entry wraps to the first: for backgrounds, 9 becomes 10, which is
        // above 9, so 0.
        if (index > (type == 0 ? Constants.CANDLES.length : Constants.BACKGROUNDS.length) - 1) {
            index = 0;
        }
        if (type == 0) {
            candleImageView.setImageResource(Constants.CANDLES[index]);
        } else {
            bgImageView.setImageResource(Constants.BACKGROUNDS[index]);
        }
    }

    public void selectItem(View v) {
        // apply writes in the background, while the in-memory preferences change at once.
        sharedPreferences.edit().putInt(type == 0 ? "candleBase" : "bg", index).apply();
        finishActivity();
    }
}
