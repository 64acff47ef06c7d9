/*
 * Runnable queued from the settings activity's onDestroy onto the preview view's GL thread. There
 * it calls onSurfaceDestroyed on the renderer captured at construction, so teardown runs on the
 * thread that owns the GL context.
 */
package com.melvinia.wallpaper.free;

import android.util.Log;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.settings.GlobalData;

class SettingDestroyTask implements Runnable {

    final E3dWallpaperSettingActivity activity;
    /**
     * Captured when queued. Teardown is skipped if the activity had no renderer at that moment.
     */
    JellyFishRenderer renderer;

    SettingDestroyTask(E3dWallpaperSettingActivity activity) {
        this.activity = activity;
        renderer = activity.renderer;
    }

    public void run() {
        if (GlobalData.debugLogging) {
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::onDestroy: mE3dWallpaper.queueEvent: ++++++++++++++++++++++++++++++++++++++++");
        }
        if (renderer != null) {
            renderer.onSurfaceDestroyed();
        }

        if (GlobalData.debugLogging) {
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::onDestroy: mE3dWallpaper.queueEvent: -----------------------------------------");
        }
    }
}
