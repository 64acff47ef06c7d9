/*
 * Runnable queued on the wallpaper engine's render thread. It forwards a touch-down, with its
 * action and coordinates, to the renderer captured when the task was built, passing that
 * renderer's native class id.
 */
package com.melvinia.wallpaper.free;

import com.melvinia.core.JellyFishRenderer;

class EngineTouchDownTask implements Runnable {

    final E3dWallpaperEngine engine;
    private final int action;
    private final float x;
    private final float y;
    /**
     * Captured at construction, so a renderer swapped in by a later surface does not receive this
     * event.
     */
    JellyFishRenderer renderer;

    EngineTouchDownTask(E3dWallpaperEngine engine, int action, float x, float y) {
        this.engine = engine;
        this.action = action;
        this.x = x;
        this.y = y;
        renderer = engine.renderer;
    }

    public void run() {
        if (renderer != null) {
            renderer.onTouchEvent(action, x, y, renderer.mNativeClassId);
        }
    }
}
