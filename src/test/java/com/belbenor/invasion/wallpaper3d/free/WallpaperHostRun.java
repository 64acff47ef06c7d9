/*
 * Drives the wallpaper service and its engine through the callbacks the system would make:
 * creation, a first surface, becoming visible, a touch gesture, hiding and destruction. It then
 * builds the launcher activity and prints the activity that launcher started. Nothing is asserted;
 * the printed lines are the result. The order follows the engine lifecycle: the surface exists
 * before it is shown, and it is hidden before it is destroyed.
 */
package com.belbenor.invasion.wallpaper3d.free;

import android.content.Intent;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the system's part for the wallpaper service and the launcher, and prints what
 * happened. Run with: mvn -q test -Dtest=WallpaperHostRun
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHostRun {

    @Test
    public void run() throws Exception {
        // setupService creates the service and runs its onCreate before the sound ids are read.
        MosqutioWallpaper service = Robolectric.setupService(MosqutioWallpaper.class);
        System.out.println("host: service created, sounds bubble=" + service.bubbleSoundId
                + " fly=" + service.flySoundId);
        WallpaperService.Engine engine = service.onCreateEngine();
        System.out.println("host: engine " + engine.getClass().getSimpleName());
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 480, 800);
        // onVisibilityChanged alone does not change the engine's isVisible(), which reads this
        // framework field, so the field is set first.
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);
        System.out.println("host: visible, drawing");
        // Gives the engine half a second to draw while it is visible.
        Thread.sleep(500);
        long t = SystemClock.uptimeMillis();
        // One gesture: all three events share the down time t and move from (100,200) to (160,300)
        // over 100 ms.
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 300, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 300, 0));
        System.out.println("host: touched down, moved, up");
        Thread.sleep(100);
        ReflectionHelpers.setField(engine, "mReportedVisible", false);
        engine.onVisibilityChanged(false);
        System.out.println("host: hidden");
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();
        System.out.println("host: surface, engine and service destroyed");

        MosquitoWallpaperSettingActivity launcher =
                Robolectric.buildActivity(MosquitoWallpaperSettingActivity.class).setup().get();
        // The launcher's setup is expected to start another activity; the printed component extra
        // and finishing flag show what it asked for.
        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        System.out.println("host: launcher started " + started + " with component "
                + started.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")
                + ", finishing=" + launcher.isFinishing());
    }
}
