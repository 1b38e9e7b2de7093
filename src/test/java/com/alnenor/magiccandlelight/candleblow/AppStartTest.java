/*
 * Checks that the test runner creates the MagicCandleLight application, that the package's launch
 * intent names MenuActivity, and that the menu started from that intent shows its layout with the
 * action bar hidden.
 */
package com.alnenor.magiccandlelight.candleblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheMenuThroughTheApplication() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MagicCandleLight);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
        ViewGroup content = menu.findViewById(android.R.id.content);
        // The root layout of the menu has six children.
        assertEquals(6, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertFalse(menu.getSupportActionBar().isShowing());
    }
}
