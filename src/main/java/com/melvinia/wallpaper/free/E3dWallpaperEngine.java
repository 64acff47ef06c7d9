/*
 * Wallpaper engine that builds one RenderSurface and one JellyFishRenderer for each surface in
 * onSurfaceCreated, then passes later surface, visibility and touch changes to them. Touches
 * become Engine*Task runnables queued on the native engine, so renderer calls run on its render
 * thread rather than the caller's. Each engine numbers itself from the service's engineCount. The
 * service adds it to the static engines list, and onDestroy removes it and destroys the native
 * engine. Subclasses supply the renderer through createRenderer, and the engine registers itself
 * with it as the JniCallback.
 */
package com.melvinia.wallpaper.free;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.core.JniCallback;
import com.melvinia.core.RenderSurface;
import com.melvinia.settings.GlobalData;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class E3dWallpaperEngine extends WallpaperService.Engine implements JniCallback {


    /**
     * Taken from the service counter at construction, so the first engine after the service starts
     * is 1. In this class it only appears in log text.
     */
    protected int engineId = 0;
    byte state = 0;
    long createdTime = 0;
    long lastFrameTime = 0;
    boolean paused = false;


    final E3dWallpaperService service;
    /**
     * Serializes the surface-created, surface-changed, surface-destroyed and visibility handlers,
     * so none of them sees a native engine that is only half rebuilt.
     */
    private Object surfaceLock = new Object();
    protected RenderSurface nativeEngine;
    protected JellyFishRenderer renderer;

    public RenderSurface getNativeEngine() {
        return nativeEngine;
    }

    public JellyFishRenderer getRenderer() {
        return renderer;
    }

    /**
     * Called on every onSurfaceCreated. If it returns null, touches are ignored, because each
     * touch branch checks renderer first.
     */
    protected abstract JellyFishRenderer createRenderer();

    public E3dWallpaperEngine(E3dWallpaperService service) {
        // WallpaperService.Engine is an inner class, so its constructor needs the outer service
        // instance; that is why super is called on it.
        service.super();
        this.service = service;
        // The counter is incremented before it is read, so ids start at 1 and rise by one per
        // engine.
        service.engineCount++;
        engineId = service.engineCount;
        if (GlobalData.debugLogging) {
            Log.d("E3dEngine", "----------------------------------------------------------------------------------------------------------- ");
            Log.d("E3dEngine", "E3dEngine " + engineId + " created");
            Log.d("E3dWallpaperService", "E3dEngine: ----------------------------------------------------------------------------------------------------------- ");
            Log.d("E3dWallpaperService", "E3dEngine: E3dEngine " + engineId + " created");
        }
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        if (GlobalData.debugLogging) {
            Log.d("E3dEngine", "E3dEngine " + engineId + " onCreate()" + engineId);
            Log.d("E3dEngine", "E3dEngine " + engineId + " " + surfaceHolder.toString());
            Log.d("E3dWallpaperService", "E3dEngine: E3dEngine " + engineId + " onCreate() " + engineId);
            Log.d("E3dWallpaperService", "E3dEngine: E3dEngine " + engineId + " " + surfaceHolder.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The engine leaves the registry, then its render thread ends
        synchronized (E3dWallpaperService.engines) {
            // Entries are weak references. The match is by identity, and the loop stops at the
            // first one; references already cleared are left in the list.
            Iterator it = E3dWallpaperService.engines.iterator();
            while (it.hasNext()) {
                final WeakReference r = (WeakReference) it.next();
                E3dWallpaperEngine engine = (E3dWallpaperEngine) r.get();
                if (engine == this) {
                    it.remove();
                    break;
                }
            }
        }

        // This runs after deregistration, so SettingSyncTask can no longer reach this engine while
        // it is torn down.
        if (nativeEngine != null) {
            nativeEngine.destroy();
        }

        if (GlobalData.debugLogging) {
            Log.d("E3dEngine", "E3dEngine " + engineId + " onDestroy() " + engineId);
            Log.d("E3dWallpaperService", "E3dEngine: E3dEngine " + engineId + " onDestroy() " + engineId);
        }
    }

    /**
     * Pauses without destroying. Does nothing before the first surface exists.
     */
    public void pauseNativeEngine() {
        if (nativeEngine != null) {
            nativeEngine.pause();
        }
    }

    /**
     * Launcher page offsets are ignored, so the scene does not follow home-screen scrolling.
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                 int yPixelOffset) {
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format,
                                 int width, int height) {
        if (GlobalData.debugLogging) {
            Log.d("E3dEngine", "E3dEngine " + engineId + " onSurfaceChanged() " + engineId);
            Log.d("E3dWallpaperService", "E3dEngine: E3dEngine " + engineId + " onSurfaceChanged() " + engineId);
        }
        synchronized (surfaceLock) {
            if (nativeEngine != null) {
                // Before the first onSurfaceCreated this is null, and the size change is dropped.
                nativeEngine.surfaceChanged(surfaceHolder, format, width, height);
            }
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        if (GlobalData.debugLogging) {
            Log.d("E3dEngine", "E3dEngine " + engineId + " onSurfaceCreated()" + engineId);
            Log.d("E3dWallpaperService", "E3dEngine: E3dEngine " + engineId + " onSurfaceCreated() " + engineId);
        }
        synchronized (surfaceLock) {
            // Each new surface replaces the native engine and renderer; a previous native engine is
            // destroyed first.
            if (nativeEngine != null) {
                nativeEngine.destroy();
            }
            // Setup runs in a fixed order: GL version 2, then the renderer, then continuous render
            // mode, and the holder is attached last.
            nativeEngine = new RenderSurface(surfaceHolder);
            if (nativeEngine != null) {
                nativeEngine.setGlVersion(2);
            }
            renderer = createRenderer();
            if (renderer != null) {
                // The renderer sends its JNI callbacks back to this engine.
                renderer.setJniCallback(this);
            }
            if (nativeEngine != null) {
                nativeEngine.setRenderer(renderer);
                nativeEngine.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                nativeEngine.attachHolder(surfaceHolder);
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (GlobalData.debugLogging) {
            Log.d("E3dEngine", "E3dEngine " + engineId + " onSurfaceDestroyed()" + engineId);
            Log.d("E3dWallpaperService", "E3dEngine: E3dEngine " + engineId + " onSurfaceDestroyed() " + engineId);
        }

        synchronized (surfaceLock) {
            if (nativeEngine != null) {
                // Only detaches the holder. The native engine stays until the next
                // onSurfaceCreated or onDestroy.
                nativeEngine.detachHolder(surfaceHolder);
            }
        }
    }

    /**
     * Last touch point that was sent to the renderer; move thinning measures from it.
     */
    float lastTouchX;
    float lastTouchY;

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (renderer != null) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                // The task captures the current renderer when it is built, so a renderer replaced
                // later by a new surface does not get this event.
                nativeEngine.queueEvent(new EngineTouchDownTask(this, action, x, y));
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                renderer.setLastOperationTime(System.currentTimeMillis());
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (renderer != null) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                // Moves are thinned the same way as in the settings screen: only steps beyond
                // GlobalData.touchMoveThreshold on an axis are sent.
                if (x - lastTouchX > GlobalData.touchMoveThreshold
                        || x - lastTouchX < -GlobalData.touchMoveThreshold
                        || y - lastTouchY > GlobalData.touchMoveThreshold
                        || y - lastTouchY < -GlobalData.touchMoveThreshold) {
                    nativeEngine.queueEvent(new EngineTouchMoveTask(this, action, x, y));
                    lastTouchX = x;
                    lastTouchY = y;
                }
                // The operation time is stamped on every move, including moves under the threshold
                // that are not sent.
                renderer.setLastOperationTime(System.currentTimeMillis());
            }
        } else {
            if (renderer != null) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                // Up, cancel and other actions are sent without thinning. They update neither the
                // last touch point nor the operation time.
                nativeEngine.queueEvent(new EngineTouchOtherTask(this, action, x, y));
            }
        }
        super.onTouchEvent(event);
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        if (GlobalData.debugLogging) {
            Log.d("E3dEngine", "E3dEngine " + engineId + " onVisibilityChanged() visible " + visible + " id " + engineId);
            Log.d("E3dWallpaperService", "E3dEngine: E3dEngine " + engineId + " onVisibilityChanged() visible " + visible + " id " + engineId);
        }
        super.onVisibilityChanged(visible);
        synchronized (surfaceLock) {
            if (nativeEngine != null) {
                // Forwards the visibility flag; it is dropped while no native engine exists.
                nativeEngine.setVisible(visible);
            }
        }
    }
}
