/*
 * Exercises the mosquito live wallpaper under Robolectric with a renderer whose native entry
 * points are replaced by recorders. This lets each test see what reaches the native engine, in
 * what order, and from which thread. Engines come from a service subclass that builds them with
 * that renderer, and start walks an engine through its lifecycle. Tests poll the render thread
 * with until and read private state by reflection. tearDown stops every started engine's render
 * thread.
 */
package com.belbenor.invasion.wallpaper3d.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.melvinia.Await.until;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.core.RenderSurface;
import com.melvinia.wallpaper.free.E3dWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MosquitoWallpaperTest {

    /**
     * Static, so ids keep rising across engines and tests, starting at 101. A value above 100
     * proves it came from this stub.
     */
    static final AtomicInteger nextId = new AtomicInteger(100);

    /** The wallpaper's renderer, recording what reaches its native engine and if off the render thread. */
    static class RecordingRenderer extends MosquitoRenderer {
        /**
         * Synchronized because the render thread appends while the test thread reads.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final AtomicInteger frames = new AtomicInteger();

        RecordingRenderer(MosqutioWallpaper w, SharedPreferences prefs) {
            super(w.getBaseContext(), w.getAssets(), w.getResources(), prefs);
        }

        private void add(String call) {
            // Calls made on the render thread are recorded bare and any others carry a suffix. An
            // exact list comparison therefore fails if any call came from another thread.
            calls.add(Thread.currentThread().getName().equals("RenderSurface") ? call : call + " off the render thread");
        }

        /**
         * Hands out a fresh id instead of building a native engine. The tests expect the renderer
         * to keep it as mNativeClassId.
         */
        @Override public int surfaceCreated(boolean local, AssetManager assets) { return nextId.incrementAndGet(); }
        @Override public void surfaceChanged(int w, int h, int key) { add("size " + w + "x" + h + " " + key); }
        /**
         * Frames are only counted, so the exact call lists are not flooded by drawing.
         */
        @Override public void renderOneFrame(int key) { frames.incrementAndGet(); }
        @Override public void onTouchEvent(int action, float x, float y, int key) { add("touch " + action + " " + x + "," + y + " " + key); }
        @Override public void onStop(int key, boolean stop) { add("stop " + stop); }
        /**
         * The parent's pause logic still runs after the call is recorded.
         */
        @Override public void onPause() { add("pause"); super.onPause(); }
        @Override public void onResume(int key) { add("resume " + key); }
        @Override public void destroyEngine(int key) { add("destroy " + key); }
        @Override public void updateScore(int key) { add("score " + key); }
        @Override public void setEnableSound(boolean on, int key) { add("sound " + on + " " + key); }
    }

    /** The wallpaper whose engines draw with the recording renderer. */
    public static class Wallpaper extends MosqutioWallpaper {
        @Override
        protected WallpaperService.Engine createEngine() {
            // Only createRenderer is replaced; the rest of the engine is the real one.
            return new MosquitoEngine(this) {
                @Override
                protected JellyFishRenderer createRenderer() {
                    return new RecordingRenderer(wallpaper, getSharedPreferences(PREFS_NAME, MODE_PRIVATE));
                }
            };
        }
    }

    private Wallpaper service;
    /**
     * Kept so tearDown can destroy each started engine's render thread.
     */
    private final List<MosquitoEngine> started = new ArrayList<>();

    @Before
    public void setUp() {
        service = Robolectric.setupService(Wallpaper.class);
    }

    @After
    public void tearDown() {
        for (MosquitoEngine engine : started) {
            // destroy joins the thread, so no render thread from one test outlives it into the
            // next.
            engine.getNativeEngine().destroy();
        }
        service.onDestroy();
    }

    private MosquitoEngine start() {
        MosquitoEngine engine = (MosquitoEngine) service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // Follows the framework's order: create, surface created, a 480x800 size change, then
        // visible.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 480, 800);
        setVisible(engine, true);
        started.add(engine);
        return engine;
    }

    static void setVisible(MosquitoEngine engine, boolean visible) {
        // Set by reflection so the engine's own reported visibility matches the callback it
        // receives next.
        ReflectionHelpers.setField(engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    static RecordingRenderer renderer(MosquitoEngine engine) {
        return (RecordingRenderer) engine.getRenderer();
    }

    static void touch(MosquitoEngine engine, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A fresh event with the same down and event time and no meta state.
        engine.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private List<String> pool() {
        // The recording shadow lists pool calls as strings such as "pause 5", "resume 5", "stop 7"
        // and "release".
        return ((ShadowRecordingSoundPool) Shadow.extract(service.soundPool)).calls;
    }

    @Test
    public void serviceLoadsSoundsHandsOutRegisteredEnginesAndReleasesOnDestroy() {
        // Uses the real service rather than the subclass, so the engine class can be checked
        // exactly.
        MosqutioWallpaper wallpaper = Robolectric.setupService(MosqutioWallpaper.class);
        assertNotEquals(0, wallpaper.bubbleSoundId);
        assertNotEquals(0, wallpaper.flySoundId);
        assertNotEquals(wallpaper.bubbleSoundId, wallpaper.flySoundId);
        MosquitoEngine first = (MosquitoEngine) wallpaper.onCreateEngine();
        MosquitoEngine second = (MosquitoEngine) wallpaper.onCreateEngine();
        assertEquals(MosquitoEngine.class, first.getClass());
        // The registry holds weak references in creation order. The test expects engine ids 1 and
        // 2.
        assertEquals(Arrays.asList(first, second), registered());
        assertEquals(1, ReflectionHelpers.<Integer>getField(first, "engineId").intValue());
        assertEquals(2, ReflectionHelpers.<Integer>getField(second, "engineId").intValue());
        first.addLocalColorsAreas(Collections.emptyList());

        // A fake stream id gives onDestroy something to stop. The expected order is stop, then
        // release, and the registry ends up empty.
        wallpaper.flyStreamId = 7;
        SoundPool pool = wallpaper.soundPool;
        wallpaper.onDestroy();
        assertEquals(Arrays.asList("stop 7", "release"), ((ShadowRecordingSoundPool) Shadow.extract(pool)).calls);
        assertTrue(E3dWallpaperService.engines.isEmpty());
    }

    static List<Object> registered() {
        List<Object> engines = new ArrayList<>();
        for (Object ref : E3dWallpaperService.engines) {
            // Each entry is a weak reference; get() yields null once the engine has been
            // collected.
            engines.add(((java.lang.ref.WeakReference<?>) ref).get());
        }
        return engines;
    }

    @Test
    public void engineWithSurfaceDrawsNativeFramesOnItsRenderThread() {
        RecordingRenderer renderer = renderer(start());
        // More than three frames shows continuous drawing. The first recorded call must be the
        // size carrying the engine's own id.
        until("frames", () -> renderer.frames.get() > 3);
        assertTrue(renderer.mNativeClassId > 100);
        assertEquals("size 480x800 " + renderer.mNativeClassId, renderer.calls.get(0));
    }

    @Test
    public void touchesReachNativeEngineOnRenderThreadAndSmallMovesAreDropped() {
        // An engine with no surface must accept touches without failing.
        MosquitoEngine surfaceless = (MosquitoEngine) service.onCreateEngine();
        touch(surfaceless, MotionEvent.ACTION_DOWN, 1, 1);
        touch(surfaceless, MotionEvent.ACTION_MOVE, 50, 50);
        MosquitoEngine engine = start();
        RecordingRenderer renderer = renderer(engine);
        until("frames", () -> renderer.frames.get() > 0);
        // Reset to 0 so that the next check shows the touch itself stamped the time.
        ReflectionHelpers.setField(JellyFishRenderer.class, renderer, "mLastOperationTime", 0L);
        touch(engine, MotionEvent.ACTION_DOWN, 100, 200);
        assertTrue(ReflectionHelpers.<Long>getField(renderer, "mLastOperationTime") > 0);
        ReflectionHelpers.setField(JellyFishRenderer.class, renderer, "mLastOperationTime", 0L);
        // A move of 5 pixels each way from the down point is expected to be dropped, while the
        // move to 160,300 reaches the engine.
        touch(engine, MotionEvent.ACTION_MOVE, 105, 195);
        touch(engine, MotionEvent.ACTION_MOVE, 160, 300);
        assertTrue(ReflectionHelpers.<Long>getField(renderer, "mLastOperationTime") > 0);
        touch(engine, MotionEvent.ACTION_UP, 160, 300);
        int id = renderer.mNativeClassId;
        // Touches are delivered on the render thread, hence the wait. Actions 0, 2 and 1 are
        // MotionEvent DOWN, MOVE and UP, and none may carry the off-thread suffix.
        until("touches", () -> renderer.calls.size() == 4);
        assertEquals(Arrays.asList("size 480x800 " + id, "touch 0 100.0,200.0 " + id,
                "touch 2 160.0,300.0 " + id, "touch 1 160.0,300.0 " + id), renderer.calls);
    }

    @Test
    public void powerSaveStopsTheEngineAfterTheWaitAndGoesOnAfterATouch() {
        // commit writes the settings synchronously, so the renderer reads power save as on with a
        // wait time of 1.
        service.getSharedPreferences(MosqutioWallpaper.PREFS_NAME, 0).edit()
                .putBoolean("savepower_enabled", true).putInt("savepower_waittime", 1).commit();
        MosquitoEngine engine = start();
        RecordingRenderer renderer = renderer(engine);
        // The engine must stop after the wait and must not restart until a touch arrives.
        until("power save stop", () -> renderer.calls.contains("stop true"));
        assertFalse(renderer.calls.contains("stop false"));
        touch(engine, MotionEvent.ACTION_DOWN, 10, 10);
        until("going on", () -> renderer.calls.contains("stop false"));
    }

    @Test
    public void framesNeedANativeEngineAndALicenceAndWithPowerSaveOffNeverStop() {
        SharedPreferences prefs = service.getSharedPreferences(MosqutioWallpaper.PREFS_NAME, 0);
        prefs.edit().putBoolean("savepower_enabled", false).putInt("savepower_waittime", 0).commit();
        // A renderer with no engine or render thread, driven directly with a null GL.
        RecordingRenderer renderer = new RecordingRenderer(service, prefs);
        // With no native id, then with id 3 but no licence, nothing is drawn. Only the licensed
        // call counts a frame, and with power save off no stop is ever recorded.
        renderer.onDrawFrame(null);
        renderer.mNativeClassId = 3;
        renderer.setLicensed(false);
        renderer.onDrawFrame(null);
        assertEquals(0, renderer.frames.get());
        renderer.setLicensed(true);
        renderer.onDrawFrame(null);
        assertEquals(1, renderer.frames.get());
        assertEquals(Collections.emptyList(), renderer.calls);
    }

    @Test
    public void nativeSoundCallbackDrivesTheFlyLoopOnlyWhileVisibleAndTheBubble() {
        MosquitoEngine engine = start();
        JellyFishRenderer renderer = engine.getRenderer();
        ShadowSoundPool pool = Shadow.extract(service.soundPool);
        setVisible(engine, false);
        // While hidden, channel 0 with type -1 starts no fly stream.
        renderer.clickCallback(0, -1);
        assertEquals(0, service.flyStreamId);
        setVisible(engine, true);
        // Becoming visible alone must not start the fly sound.
        assertTrue(pool.getResourcePlaybacks(R.raw.mosquito_fly).isEmpty());
        assertEquals(Collections.emptyList(), pool());
        renderer.clickCallback(0, -1);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.mosquito_fly).size());
        // Loop -1 makes SoundPool repeat the fly sound until it is paused or stopped.
        assertEquals(-1, pool.getResourcePlaybacks(R.raw.mosquito_fly).get(0).loop);
        int stream = service.flyStreamId;
        assertNotEquals(0, stream);
        renderer.clickCallback(0, -2);
        // Neither call may touch the pool. Channel 1 with type -2 then pauses the stream, and
        // channel 0 with type -2 resumes it without a second playback.
        renderer.clickCallback(1, -1);
        assertEquals(Collections.emptyList(), pool());
        renderer.clickCallback(1, -2);
        assertEquals(Arrays.asList("pause " + stream), pool());
        renderer.clickCallback(0, -2);
        assertEquals(Arrays.asList("pause " + stream, "resume " + stream), pool());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.mosquito_fly).size());

        setVisible(engine, false);
        setVisible(engine, true);
        // Hiding and showing the engine pauses and resumes the same stream.
        assertEquals(Arrays.asList("pause " + stream, "resume " + stream, "pause " + stream, "resume " + stream), pool());
        MosquitoEngine preview = start();
        preview.getRenderer().clickCallback(0, -1);
        setVisible(preview, false);
        // Hiding a second engine must not pause the stream, so the last pool call stays a resume.
        assertEquals("resume " + stream, pool().get(pool().size() - 1));

        // Type 4 plays the bubble sound once, with loop 0.
        renderer.clickCallback(0, 4);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.bubble_sd).size());
        assertEquals(0, pool.getResourcePlaybacks(R.raw.bubble_sd).get(0).loop);
    }

    @Test
    public void hidingStopsFramesAndPausesTheRendererShowingResumesIt() throws Exception {
        MosquitoEngine engine = start();
        RecordingRenderer renderer = renderer(engine);
        until("frames", () -> renderer.frames.get() > 2);
        setVisible(engine, false);
        until("pause", () -> renderer.calls.contains("pause"));
        int frames = renderer.frames.get();
        // The frame count must hold still for 100 ms while hidden. Showing again must resume with
        // the native id and restart frames.
        Thread.sleep(100);
        assertEquals(frames, renderer.frames.get());
        setVisible(engine, true);
        until("resume", () -> renderer.calls.contains("resume " + renderer.mNativeClassId));
        until("frames again", () -> renderer.frames.get() > frames);
    }

    @Test
    public void destroyedSurfaceSyncsOtherEnginesThenDestroysItsOwnAndTheEngineLeaves() {
        MosquitoEngine first = start();
        MosquitoEngine second = start();
        RecordingRenderer own = renderer(first);
        RecordingRenderer other = renderer(second);
        until("engines", () -> own.mNativeClassId != 0 && other.mNativeClassId != 0);
        int ownId = own.mNativeClassId;
        int otherId = other.mNativeClassId;
        // Right after the call returns, the own renderer must already have recorded destroy and
        // cleared its id.
        first.onSurfaceDestroyed(first.getSurfaceHolder());
        assertEquals("destroy " + ownId, own.calls.get(own.calls.size() - 1));
        assertEquals(0, own.mNativeClassId);
        // The remaining engine then gets sound and score updates with its own id, and the
        // destroyed one gets none.
        until("sync", () -> other.calls.contains("sound true " + otherId));
        assertTrue(other.calls.contains("score " + otherId));
        assertFalse(own.calls.contains("score " + ownId));

        RenderSurface old = first.getNativeEngine();
        first.onSurfaceCreated(first.getSurfaceHolder());
        // A new surface gives the engine a new render thread, and the old one has ended.
        assertFalse(ReflectionHelpers.<Thread>getField(old, "thread").isAlive());
        first.onDestroy();
        // onDestroy removes the engine from the registry and ends its current render thread.
        assertEquals(Arrays.asList(second), registered());
        assertFalse(ReflectionHelpers.<Thread>getField(first.getNativeEngine(), "thread").isAlive());
    }

    @Test
    public void preferencesCommitAtOnceAndFallBackToDefaults() {
        SharedPreferences prefs = service.getSharedPreferences(MosqutioWallpaper.PREFS_NAME, 0);
        RecordingRenderer renderer = new RecordingRenderer(service, prefs);
        // Each put must be committed at once and visible through the same preferences. Absent keys
        // return the given default, or the empty string for strings.
        renderer.putBoolean("sound_enabled", false);
        renderer.putInt("score", 42);
        renderer.putString("scene", "night");
        assertFalse(prefs.getBoolean("sound_enabled", true));
        assertEquals(42, renderer.getScore());
        assertEquals("night", renderer.getString("scene"));
        assertEquals(7, renderer.getInt("absent", 7));
        assertEquals("", renderer.getString("absent"));

        // With no preferences, writes are ignored and reads return the defaults: a score of 0, the
        // passed boolean and the empty string.
        RecordingRenderer storeless = new RecordingRenderer(service, null);
        storeless.putInt("score", 5);
        assertEquals(0, storeless.getScore());
        assertTrue(storeless.getBoolean("sound_enabled", true));
        assertEquals("", storeless.getString("scene"));
    }
}
