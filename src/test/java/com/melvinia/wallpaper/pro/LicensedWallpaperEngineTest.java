package com.melvinia.wallpaper.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.service.wallpaper.WallpaperService;

import com.melvinia.core.JellyFishRenderer;
import com.melvinia.wallpaper.free.E3dWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Tests how LicensedWallpaperEngine responds to licence replies, through a LicenseCallback bound
 * to an engine whose renderer is swapped for a Recorder that counts drawn frames. A frame is
 * attempted by calling onDrawFrame, and a reply counts as granted when the count rises. A refusal
 * shows as a toast plus the service stopping itself, both read from Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensedWallpaperEngineTest {

    /** A renderer that counts the native frames it would draw. */
    static class Recorder extends JellyFishRenderer {
        int frames;

        Recorder(E3dWallpaperService service) {
            super(service, true, service.getAssets(), service.getResources(), null);
            // Starts with a nonzero native id without any surface.
            mNativeClassId = 3;
        }

        @Override public void renderOneFrame(int key) { frames++; }
    }

    /** The pro edition's wallpaper, whose engine implements createRenderer only. */
    public static class ProWallpaper extends E3dWallpaperService {
        @Override protected void initService() { }
        @Override protected void releaseService() { }
        @Override protected WallpaperService.Engine createEngine() {
            return new LicensedWallpaperEngine(this) {
                @Override protected JellyFishRenderer createRenderer() { return new Recorder(service2); }
            };
        }
    }

    private ProWallpaper service;
    private LicensedWallpaperEngine engine;
    private Recorder renderer;
    private LicenseCallback callback;

    @Before
    public void setUp() {
        service = Robolectric.setupService(ProWallpaper.class);
        engine = (LicensedWallpaperEngine) service.onCreateEngine();
        renderer = new Recorder(service);
        // Puts the recorder into the engine without creating a surface, so the callback's replies
        // act on it.
        ReflectionHelpers.setField(engine, "renderer", renderer);
        callback = new LicenseCallback(engine);
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    private int frame() {
        // No GL context is needed; only the count of renderOneFrame calls is read.
        renderer.onDrawFrame(null);
        return renderer.frames;
    }

    @Test
    public void engineChecksItsLicenceAndTheRefusalStopsTheService() {
        LicensedWallpaperEngine created = (LicensedWallpaperEngine) service.onCreateEngine();
        // onCreate starts a licence check; in this environment the reply is not licensed, so a
        // toast shows and the service stops itself.
        created.onCreate(created.getSurfaceHolder());
        assertEquals("dontAllow  Policy.NOT_LICENSED", ShadowToast.getTextOfLatestToast());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals(E3dWallpaperService.class.getName(),
                Shadows.shadowOf(service).getNextStoppedService().getComponent().getClassName());
        created.onDestroy();
        // The registry holds weak references, and the destroyed engine must not be among them.
        for (Object registered : E3dWallpaperService.engines) {
            assertNotSame(created, ((WeakReference<?>) registered).get());
        }
    }

    @Test
    public void licensedReplyLetsTheRendererDrawAndStopsNothing() {
        // Reply 256 grants the licence: the next frame is drawn and nothing is stopped.
        callback.allow(256);
        assertEquals(1, frame());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void retryRepliesRefuseOnlyOnTheEleventh() {
        // Ten 291 replies in a row still leave drawing on; the eleventh turns it off, shows the
        // toast and stops the service.
        for (int i = 0; i < 10; i++) {
            callback.allow(291);
        }
        assertEquals(1, frame());
        assertFalse(Shadows.shadowOf(service).isStoppedBySelf());
        callback.allow(291);
        assertEquals(1, frame());
        assertEquals("Allowed Policy.RETRY", ShadowToast.getTextOfLatestToast());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void everyOtherReplyRefusesWithItsToast() {
        refuses(c -> c.allow(7), "Allowed unknown error!");
        refuses(c -> c.dontAllow(291), "dontAllow  Policy.RETRY");
        refuses(c -> c.dontAllow(9), "dontAllow  unknown error!");
        refuses(c -> c.applicationError(3), "applicationError  ERROR_NOT_MARKET_MANAGED");
        refuses(c -> c.applicationError(42), "applicationError  unknown error!");
    }

    private void refuses(Consumer<LicenseCallback> reply, String toast) {
        // Each case starts licensed and with the stop flag cleared, so an earlier case's refusal
        // cannot satisfy this one.
        renderer.setLicensed(true);
        int frames = frame();
        ReflectionHelpers.setField(Shadows.shadowOf(service), "selfStopped", false);
        reply.accept(callback);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // An unchanged count means the frame was not drawn.
        assertEquals(frames, frame());
        assertTrue(toast, Shadows.shadowOf(service).isStoppedBySelf());
    }
}
