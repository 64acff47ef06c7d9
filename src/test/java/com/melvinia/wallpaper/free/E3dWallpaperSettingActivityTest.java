package com.melvinia.wallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melvinia.Await.until;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.melvinia.core.JellyFishRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class E3dWallpaperSettingActivityTest {

    /** A renderer recording what reaches its native engine, and on which thread. */
    static class Recorder extends JellyFishRenderer {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final int id;

        Recorder(Context context, int id) {
            super(context, false, context.getAssets(), context.getResources(), null);
            this.id = id;
        }

        private void add(String call) {
            String thread = Thread.currentThread().getName();
            calls.add(call + " " + (Looper.getMainLooper().isCurrentThread() ? "ui" : thread.startsWith("GLThread") ? "gl" : thread));
        }

        @Override public int surfaceCreated(boolean local, AssetManager assets) { return id; }
        @Override public void saveSettings(int key) { add("save " + key); }
        @Override public void toLeft(int key) { add("left " + key); }
        @Override public void toRight(int key) { add("right " + key); }
        @Override public void destroyEngine(int key) { add("destroy " + key); }
        @Override public void onTouchEvent(int action, float x, float y, int key) { add("touch " + action + " " + x + "," + y); }
        @Override public void updateBackgroundImage(AssetManager assets, String name, int key) { add("background " + key); }
    }

    /** The settings screen of a wallpaper, as an edition subclasses it. */
    public static class Screen extends E3dWallpaperSettingActivity {
        @Override protected void onBeforeSetWallpaper() {
            packageName = "com.example.pro";
            serviceClassName = "com.example.pro.ProWallpaper";
        }
        @Override protected JellyFishRenderer createRenderer() { return new Recorder(this, 5); }
        @Override protected void initSettings() { }
        @Override protected void releaseSettings() { }
    }

    /** A live wallpaper whose engines' renderers get the ids 5, 6, ... */
    public static class Service extends E3dWallpaperService {
        @Override protected void initService() { }
        @Override protected void releaseService() { }
        @Override protected WallpaperService.Engine createEngine() {
            final int id = 5 + engineCount;
            return new E3dWallpaperEngine(this) {
                @Override protected JellyFishRenderer createRenderer() { return new Recorder(service, id); }
            };
        }
    }

    private final List<E3dWallpaperEngine> engines = new ArrayList<>();

    @After
    public void tearDown() {
        for (E3dWallpaperEngine engine : engines) {
            engine.getNativeEngine().destroy();
        }
        E3dWallpaperService.engines.clear();
    }

    private Recorder startEngine(Service service) {
        E3dWallpaperEngine engine = (E3dWallpaperEngine) service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 480, 800);
        engines.add(engine);
        Recorder renderer = (Recorder) engine.getRenderer();
        until("engine", () -> renderer.mNativeClassId != 0);
        return renderer;
    }

    @Test
    public void screenOpensWithThePreviewArrowsTurnTheSceneAndTouchesAreForwarded() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertTrue(screen.glView != null && screen.setButton != null && screen.previewButton != null);
        Recorder renderer = (Recorder) screen.renderer;
        renderer.mNativeClassId = 5;
        screen.leftArrow.performClick();
        screen.rightArrow.performClick();
        long t = SystemClock.uptimeMillis();
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 16, 4, 0));
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 60, 0));
        until("touches", () -> renderer.calls.size() == 4);
        assertEquals(Arrays.asList("left 5 ui", "right 5 ui", "touch 0 10.0,10.0 gl", "touch 2 50.0,60.0 gl"),
                renderer.calls);
    }

    @Test
    public void setButtonSavesOnThePreviewThreadReloadsOtherEnginesAndOpensThePreview() {
        Service service = Robolectric.setupService(Service.class);
        Recorder sameId = startEngine(service);
        Recorder other = startEngine(service);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Recorder preview = (Recorder) screen.renderer;
        preview.mNativeClassId = 5;

        screen.setButton.performClick();
        until("reload", () -> other.calls.contains("background 6 RenderSurface"));
        assertEquals(Arrays.asList("save 5 gl"), preview.calls);
        assertEquals(Collections.emptyList(), sameId.calls);
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        assertEquals(new ComponentName("com.example.pro", "com.example.pro.ProWallpaper"),
                intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void destroyQueuesTheTeardownOnThePreviewThreadBehindPendingEvents() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Recorder renderer = (Recorder) screen.renderer;
        renderer.mNativeClassId = 5;
        screen.glView.queueEvent(() -> renderer.calls.add("pending"));
        screen.onDestroy();
        until("teardown", () -> renderer.calls.size() == 2);
        assertEquals(Arrays.asList("pending", "destroy 5 gl"), renderer.calls);
        assertEquals(0, renderer.mNativeClassId);
    }
}
