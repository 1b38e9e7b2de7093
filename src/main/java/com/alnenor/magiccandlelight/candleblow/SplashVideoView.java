/*
 * A VideoView that plays the bundled raw splash clip when startVideo is called.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SplashVideoView extends VideoView {
    public SplashVideoView(Context context) {
        super(context);
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startVideo() {
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // clip is read from the app package.
        this.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.splash_screen));
        this.start();
    }

}
