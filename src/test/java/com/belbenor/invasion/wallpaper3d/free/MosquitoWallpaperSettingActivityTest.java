/*
 * Checks that launching the settings activity starts the system's live-wallpaper change screen
 * aimed at this app's wallpaper service, and that the activity then finishes itself.
 */
package com.belbenor.invasion.wallpaper3d.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MosquitoWallpaperSettingActivityTest {

    @Test
    public void launcherOpensThePreviewOfThisWallpaperAndFinishes() {
        // setup drives the activity through create, start and resume, so any work it does on
        // launch has already happened.
        MosquitoWallpaperSettingActivity launcher =
                Robolectric.buildActivity(MosquitoWallpaperSettingActivity.class).setup().get();
        // Reads the intent the activity started from Robolectric's record, without launching
        // anything.
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The extra must name this exact package and service class, spelled as the app declares
        // it.
        assertEquals(new ComponentName("com.belbenor.invasion.wallpaper3d.free",
                        "com.belbenor.invasion.wallpaper3d.free.MosqutioWallpaper"),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The launcher is expected to close right after handing off.
        assertTrue(launcher.isFinishing());
    }
}
