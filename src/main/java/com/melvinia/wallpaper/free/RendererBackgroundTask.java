/*
 * Runnable that SettingSyncTask queues on another wallpaper engine's render surface, so that it
 * runs on that engine's render thread. It tells that engine's renderer to update its background
 * image from its own asset manager, right after the settings screen has saved. The renderer's
 * native class id selects which native instance is updated.
 */
package com.melvinia.wallpaper.free;

import android.util.Log;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.settings.GlobalData;

class RendererBackgroundTask implements Runnable {

    final SettingSyncTask syncTask;
    /**
     * Renderer of the target engine, not the preview. SettingSyncTask passes only non-null
     * renderers, and run uses it without a null check.
     */
    JellyFishRenderer renderer;
    RendererBackgroundTask(SettingSyncTask syncTask, JellyFishRenderer otherRenderer) {
        this.syncTask = syncTask;
        this.renderer = otherRenderer;
    }

    public void run() {
        if (GlobalData.debugLogging) {
            Log.i("config", "E3dWallpaperSettingActivity::setAsWallpaper: otherGlSurfaceView.queueEvent:run ++++++++++++++++++++++++++++++++++++++++");
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: otherGlSurfaceView.queueEvent:run ++++++++++++++++++++++++++++++++++++++++");
        }

        renderer.updateBackgroundImage(renderer.mAssetManager, "", renderer.mNativeClassId);
        if (GlobalData.debugLogging) {
            Log.i("config", "E3dWallpaperSettingActivity::setAsWallpaper: renderer's background updated, renderer.mNativeClassId=" +
                    renderer.mNativeClassId);
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: renderer's background updated, renderer.mNativeClassId=" +
                    renderer.mNativeClassId);
        }

        if (GlobalData.debugLogging) {
            Log.i("config", "E3dWallpaperSettingActivity::setAsWallpaper: otherGlSurfaceView.queueEvent:run -----------------------------------------");
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: otherGlSurfaceView.queueEvent:run -----------------------------------------");
        }
    }
}
