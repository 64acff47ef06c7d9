/*
 * Settings screen that shows the scene in a JellyFishGLSurfaceView20 with its own renderer,
 * switches it with the arrow buttons, and hands off to the system live wallpaper picker. Renderer
 * work is queued on the view's GL thread as Setting*Task runnables: touches, saving settings and
 * passing them on to running wallpaper engines, and teardown on destroy. Subclasses supply
 * createRenderer, initSettings, releaseSettings and onBeforeSetWallpaper. packageName and
 * serviceClassName must be set, at the latest by onBeforeSetWallpaper, before the picker component
 * is built from them.
 */
package com.melvinia.wallpaper.free;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.core.JniCallback;
import com.melvinia.settings.GlobalData;
import com.umeng.a.b_2;

public abstract class E3dWallpaperSettingActivity extends Activity implements JniCallback {

    Context context;
    protected JellyFishGLSurfaceView20 glView;
    protected JellyFishRenderer renderer;
    protected ImageView leftArrow;
    protected ImageView rightArrow;
    protected Button setButton;
    protected Button previewButton;
    protected String packageName;
    protected String serviceClassName;
    private static final int REQUEST_CODE = 0;

    protected abstract void onBeforeSetWallpaper();

    protected abstract JellyFishRenderer createRenderer();

    protected abstract void initSettings();

    protected abstract void releaseSettings();

    protected void setAsWallpaper() {
        if (GlobalData.debugLogging) {
            Log.i("config", "");
            Log.i("E3dWallpaperService", "");
            Log.d("config", "E3dWallpaperSettingActivity::setAsWallpaper: begin...");
            Log.d("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: begin...");
        }
        if (glView != null) {
            // Settings are saved on the preview's GL thread, and that thread then queues a
            // background update on every other running engine; see SettingSyncTask.
            glView.queueEvent(new SettingSyncTask(this));
        }
        Intent intent;
        // Above API 15 the picker opens directly on this wallpaper's component. Older systems only
        // get the generic live wallpaper chooser.
        if (Build.VERSION.SDK_INT > 15) {
            intent = new Intent();
            intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            onBeforeSetWallpaper();
            // Built right after onBeforeSetWallpaper, so that hook can still change packageName
            // and serviceClassName.
            ComponentName cn = new ComponentName(packageName, serviceClassName);
            intent = new Intent(
                    "android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    cn);
        } else {
            intent = new Intent();
            intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        }
        startActivityForResult(intent, REQUEST_CODE);
        // The settings screen closes as soon as the picker is launched.
        finish();
        if (GlobalData.debugLogging) {
            Log.d("config", "E3dWallpaperSettingActivity::setAsWallpaper: finish");
            Log.d("E3dWallpaperService", "E3dWallpaperSettingActivity::setAsWallpaper: finish");
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // glView must exist in this layout, or the setRenderer call below fails.
        setContentView(com.melvinia.resources.ResourceIdRange.settingsLayout);
        initSettings();
        context = this;
        glView = findViewById(com.melvinia.resources.ViewIds.glView);
        renderer = createRenderer();
        // GLSurfaceView allows setRenderer only once per view, and the call starts its render
        // thread. The JNI callback is attached right after it.
        glView.setRenderer(renderer);
        renderer.setJniCallback(this);
        leftArrow = findViewById(com.melvinia.resources.ViewIds.leftArrow);
        rightArrow = findViewById(com.melvinia.resources.ViewIds.rightArrow);
        setButton = findViewById(com.melvinia.resources.ViewIds.setButton);
        previewButton = findViewById(com.melvinia.resources.ViewIds.previewButton);
        // One listener serves the set button and both arrows. previewButton gets no listener here.
        SettingButtonListener buttonListener = new SettingButtonListener(this);
        setButton.setOnClickListener(buttonListener);
        leftArrow.setOnClickListener(buttonListener);
        rightArrow.setOnClickListener(buttonListener);
    }

    public void onDestroy() {
        if (GlobalData.debugLogging) {
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::onDestroy: begin++++++++++++++++++++++++++++++++++++++++");
        }
        // Settings are released first. Then the renderer's surface teardown is queued on the GL
        // thread, before the base class finishes destroying the activity.
        releaseSettings();
        if (glView != null) {
            glView.queueEvent(new SettingDestroyTask(this));
        }
        super.onDestroy();
        if (GlobalData.debugLogging) {
            Log.i("E3dWallpaperService", "E3dWallpaperSettingActivity::onDestroy: finish");
        }
    }

    protected void onPause() {
        super.onPause();
        b_2.a(this);
    }

    protected void onResume() {
        super.onResume();
        b_2.b(this);
    }

    /**
     * Last touch point sent to the preview renderer; move thinning measures from it.
     */
    float lastTouchX;
    float lastTouchY;

    public boolean onTouchEvent(MotionEvent event) {
        // A down event is always forwarded and resets the reference point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (renderer != null) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                if (glView != null) {
                    glView.queueEvent(new SettingTouchDownTask(this, action, x, y));
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }
            renderer.setLastOperationTime(System.currentTimeMillis());
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (renderer != null) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                // A move is forwarded only once it exceeds GlobalData.touchMoveThreshold on either
                // axis from the last sent point; with a threshold of 10, a 6-pixel drift is dropped.
                if (x - lastTouchX > GlobalData.touchMoveThreshold
                        || x - lastTouchX < -GlobalData.touchMoveThreshold
                        || y - lastTouchY > GlobalData.touchMoveThreshold
                        || y - lastTouchY < -GlobalData.touchMoveThreshold) {
                    if (glView != null) {
                        glView.queueEvent(new SettingTouchMoveTask(this, action, x, y));
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                }
            }
            renderer.setLastOperationTime(System.currentTimeMillis());
        }
        // Actions other than down and move go only to the superclass. Unlike the wallpaper engine,
        // this screen does not send up events to the renderer.
        return super.onTouchEvent(event);
    }


}
