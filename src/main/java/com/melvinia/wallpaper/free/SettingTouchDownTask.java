/*
 * Runnable queued on the settings preview's GL thread. It forwards a touch-down to the renderer
 * captured at construction, so the renderer is touched only from the GL thread.
 */
package com.melvinia.wallpaper.free;

import com.melvinia.core.JellyFishRenderer;

class SettingTouchDownTask implements Runnable {

    final E3dWallpaperSettingActivity activity;
    private final int action;
    private final float x;
    private final float y;
    /**
     * Taken from the activity when the task is built. run ignores the event if it was null.
     */
    JellyFishRenderer renderer;

    SettingTouchDownTask(E3dWallpaperSettingActivity activity, int action, float x, float y) {
        this.activity = activity;
        this.action = action;
        this.x = x;
        this.y = y;
        renderer = activity.renderer;
    }

    public void run() {
        if (renderer != null) {
            renderer.onTouchEvent(action, x, y, renderer.mNativeClassId);
        }
    }
}
