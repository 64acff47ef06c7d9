/*
 * Runnable queued on the settings preview's GL thread when the user sets the wallpaper. It first
 * saves the preview renderer's settings. Then, holding the engines list lock, it walks every
 * registered wallpaper engine and queues a RendererBackgroundTask on each engine's render surface
 * whose renderer has a different native class id. Engines that were already collected, or that
 * have no surface or no renderer, are skipped.
 */
package com.melvinia.wallpaper.free;

import android.util.Log;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.core.RenderSurface;
import com.melvinia.settings.GlobalData;

import java.lang.ref.WeakReference;

class SettingSyncTask implements Runnable {

    final E3dWallpaperSettingActivity activity;
    JellyFishRenderer renderer;

    SettingSyncTask(E3dWallpaperSettingActivity activity) {
        this.activity = activity;
        // Captured when the task is built; the settings are saved from this renderer.
        renderer = activity.renderer;
    }

    public void run() {
        if (GlobalData.debugLogging) {
            Log.i("config", "E3dWallpaperSettingActivity::setAsWallpaper: mE3dWallpaper.queueEvent:run ++++++++++++++++++++++++++++++++++++++++");
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: mE3dWallpaper.queueEvent:run ++++++++++++++++++++++++++++++++++++++++");
        }

        if (renderer != null) {
            if (GlobalData.debugLogging) {
                Log.i("event", "" +
                        "isWallpaper: " +
                        renderer.isWallpaper
                        + ", setAsWallpaper");
            }
            // Saving runs before the loop on the same thread, so every other renderer is told to
            // update only after the save has finished.
            renderer.saveSettings(renderer.mNativeClassId);
            if (GlobalData.debugLogging) {
                Log.i("E3dWallpaperService", "saveSettings finished for mNativeClassId=" +
                        renderer.mNativeClassId);
            }
        }
        if (GlobalData.debugLogging) {
            Log.i("config", "E3dWallpaperSettingActivity::setAsWallpaper: mE3dWallpaper.queueEvent:run -----------------------------------------");
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: mE3dWallpaper.queueEvent:run -----------------------------------------");
        }

        // Number of engines that were sent an update; it is only used in the log.
        int count = 0;
        // Locking blocks onCreateEngine, engine onDestroy and service onDestroy from changing the
        // list during the walk; otherwise the LinkedList iterator would throw
        // ConcurrentModificationException.
        synchronized (E3dWallpaperService.engines) {
            if (GlobalData.debugLogging) {
                Log.d("config", "E3dWallpaperSettingActivity::setAsWallpaper: begin to synchronize info to other " +
                        E3dWallpaperService.engines.size() + " JellyFishRenderers");
                Log.d("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: begin to synchronize info to other " +
                        E3dWallpaperService.engines.size() + " JellyFishRenderers");
            }

            for (Object o : E3dWallpaperService.engines) {
                WeakReference r = (WeakReference) o;
                E3dWallpaperEngine engine = (E3dWallpaperEngine) r.get();
                if (engine != null) {
                    RenderSurface otherGlSurfaceView = engine.getNativeEngine();
                    if (otherGlSurfaceView != null) {
                        JellyFishRenderer otherRenderer = engine.getRenderer();
                        if (otherRenderer != null) {
                            // An equal id means the same native renderer that just saved, so it is
                            // skipped. Example: engines with ids 7 and 9 and a preview with id 7.
                            // Only the engine with id 9 gets a task, and count ends at 1.
                            if (otherRenderer.mNativeClassId == activity.renderer.mNativeClassId) {
                            } else {
                                count++;
                                // Queued rather than called directly, so the update runs on that
                                // engine's own render thread.
                                otherGlSurfaceView.queueEvent(new RendererBackgroundTask(this, otherRenderer));
                            }
                        }
                    }
                }
            }
            if (GlobalData.debugLogging) {
                Log.d("config", "E3dWallpaperSettingActivity::setAsWallpaper: finish to synchronize info to other " +
                        count + " JellyFishRenderers");
                Log.d("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: finish to synchronize info to other " +
                        count + " JellyFishRenderers");
            }
        }
    }
}
