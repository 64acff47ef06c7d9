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

/**
 * Tests the settings screen and the wallpaper service through subclasses that plug in Recorder, a
 * renderer whose native calls are replaced by entries naming the call, its renderer id and the
 * thread it ran on. Robolectric builds the screen and the service, surface callbacks are invoked
 * by hand as the system would invoke them, and tests wait with until for work done on render
 * threads. After each test, the native engines started here are destroyed and the static engine
 * registry is emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class E3dWallpaperSettingActivityTest {

    /** A renderer recording what reaches its native engine, and on which thread. */
    static class Recorder extends JellyFishRenderer {
        /**
         * Synchronized because entries arrive from the UI thread, GL threads and engine threads
         * while the test reads them.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final int id;
        /**
         * Volatile so that the waiting test thread sees frames counted on the render thread.
         */
        volatile int frames;

        Recorder(Context context, int id) {
            super(context, false, context.getAssets(), context.getResources(), null);
            this.id = id;
        }

        private void add(String call) {
            String thread = Thread.currentThread().getName();
            // Each entry ends with ui for the main looper's thread, gl for a GLThread, or else the
            // raw thread name, such as RenderSurface.
            calls.add(call + " " + (Looper.getMainLooper().isCurrentThread() ? "ui" : thread.startsWith("GLThread") ? "gl" : thread));
        }

        /**
         * Returns the renderer's own id, so calls can be matched to renderers.
         */
        @Override public int surfaceCreated(boolean local, AssetManager assets) { add("create"); return id; }
        @Override public void renderOneFrame(int key) { frames++; }
        @Override public void saveSettings(int key) { add("save " + key); }
        @Override public void toLeft(int key) { add("left " + key); }
        @Override public void toRight(int key) { add("right " + key); }
        @Override public void destroyEngine(int key) { add("destroy " + key); }
        @Override public void onTouchEvent(int action, float x, float y, int key) { add("touch " + action + " " + x + "," + y + " " + key); }
        @Override public void updateBackgroundImage(AssetManager assets, String name, int key) { add("background " + key); }
    }

    /** The settings screen of a wallpaper, as an edition subclasses it. */
    public static class Screen extends E3dWallpaperSettingActivity {
        @Override protected void onBeforeSetWallpaper() {
            // The component that the set button's intent is checked against.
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
            // The first engine of the service gets id 5 and the second gets 6, as the set-button
            // test relies on.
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
            // Ends the native engine of each engine started by startEngine.
            engine.getNativeEngine().destroy();
        }
        // The registry is static, so it is emptied for the next test.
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
        // Waits until the engine's own thread has set up the native engine and given the renderer
        // a nonzero id.
        until("engine", () -> renderer.mNativeClassId != 0);
        return renderer;
    }

    /** Opens the screen and gives its preview a surface, as the system does. */
    private static Screen open() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        SurfaceHolder holder = screen.glView.getHolder();
        screen.glView.surfaceCreated(holder);
        screen.glView.surfaceChanged(holder, 0, 480, 800);
        // A first counted frame shows that the preview's render thread is running.
        until("frames", () -> ((Recorder) screen.renderer).frames > 0);
        return screen;
    }

    @Test
    public void screenOpensWithThePreviewArrowsTurnTheSceneAndTouchesAreForwarded() {
        Screen screen = open();
        assertTrue(screen.previewButton != null);
        Recorder renderer = (Recorder) screen.renderer;
        // The arrows call the renderer directly on the UI thread.
        screen.leftArrow.performClick();
        screen.rightArrow.performClick();
        long t = SystemClock.uptimeMillis();
        // The first move, 6 px from the down point on each axis, is not forwarded; the down and
        // the second move, 40 and 50 px off, are forwarded as actions 0 and 2.
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 16, 4, 0));
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 60, 0));
        until("touches", () -> renderer.calls.size() == 5);
        assertEquals(Arrays.asList("create gl", "left 5 ui", "right 5 ui", "touch 0 10.0,10.0 5 gl", "touch 2 50.0,60.0 5 gl"),
                renderer.calls);
    }

    @Test
    public void setButtonSavesOnThePreviewThreadReloadsOtherEnginesAndOpensThePreview() {
        Service service = Robolectric.setupService(Service.class);
        // Two running engines with ids 5 and 6; the preview also has id 5.
        Recorder sameId = startEngine(service);
        Recorder other = startEngine(service);
        Screen screen = open();
        Recorder preview = (Recorder) screen.renderer;

        screen.setButton.performClick();
        // Saving runs on the preview's GL thread; only the engine with a different id reloads its
        // background, on its own thread, while the engine sharing id 5 gets nothing after create.
        until("reload", () -> other.calls.contains("background 6 RenderSurface"));
        assertEquals(Arrays.asList("create gl", "save 5 gl"), preview.calls);
        assertEquals(Arrays.asList("create RenderSurface"), sameId.calls);
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        assertEquals(new ComponentName("com.example.pro", "com.example.pro.ProWallpaper"),
                intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void destroyQueuesTheTeardownOnThePreviewThreadBehindPendingEvents() {
        Screen screen = open();
        Recorder renderer = (Recorder) screen.renderer;
        // Queued before onDestroy, so the teardown must run after it on the same thread and reset
        // the id to 0.
        screen.glView.queueEvent(() -> renderer.calls.add("pending"));
        screen.onDestroy();
        until("teardown", () -> renderer.calls.size() == 3);
        assertEquals(Arrays.asList("create gl", "pending", "destroy 5 gl"), renderer.calls);
        assertEquals(0, renderer.mNativeClassId);
    }
}
