package com.melnefen.newad.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.melvinia.Await.until;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Tests the image loader against a local HTTP server that serves the same blank 4x3 PNG for any
 * path ending in .png and a bodiless 404 for anything else, counting every request. Each load
 * reports to one listener that stores its tag and drawable in a shared list. Tests wait on the
 * size of that list through await, which keeps running the main looper where the loads post their
 * results. The request count is what separates a network fetch from a cache hit.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private HttpServer server;
    /**
     * Incremented on the server's thread; tests compare it with the loads they made to tell
     * fetches from cache hits.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Synchronized, as it is filled by loader callbacks and read by the polling test thread.
     */
    private final List<Object[]> loaded = Collections.synchronizedList(new ArrayList<Object[]>());
    private final ImageListener listener = (tag, drawable) -> loaded.add(new Object[]{tag, drawable});
    private ImageLoader loader;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-black 4x3 image; a delivered width of 4 shows the bitmap came from it.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // A length of -1 sends headers only, so a 404 has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private final List<ImageView> views = new ArrayList<>();

    /** A view kept alive for the test: a load drops its result once its view is gone. */
    private ImageView view() {
        views.add(new ImageView(RuntimeEnvironment.getApplication()));
        return views.get(views.size() - 1);
    }

    /** Runs what the loads posted to the main thread until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
        until(what, () -> {
            // Robolectric's main looper does not run posted tasks by itself, so each poll idles it
            // first.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    @Test
    public void imageIsFetchedShownWithFadeHandedOnAndServedFromTheCacheAfterwards() {
        ImageView first = view();
        // The first load of a.png must go to the server; its view gets a TransitionDrawable, the
        // fade-in.
        loader.displayImage("ad", url("/a.png"), first, listener);
        await("image", () -> loaded.size() == 1);
        assertEquals("ad", loaded.get(0)[0]);
        Drawable drawable = (Drawable) loaded.get(0)[1];
        assertEquals(4, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertTrue(first.getDrawable() instanceof TransitionDrawable);

        ImageView second = view();
        // No await here: a cached image is delivered before displayImage returns, as the same
        // drawable object and with no second request.
        loader.displayImage("again", url("/a.png"), second, listener);
        assertEquals(2, loaded.size());
        assertSame(drawable, loaded.get(1)[1]);
        assertSame(drawable, second.getDrawable());
        assertEquals(1, requests.get());
    }

    @Test
    public void typeThreeNeitherReadsNorWritesTheCache() {
        // The default mode stores b.png, yet mode 3 fetches it again, making two requests.
        loader.displayImage(null, url("/b.png"), view(), listener);
        await("cached load", () -> loaded.size() == 1);
        loader.displayImageWithMode(null, url("/b.png"), view(), 3, listener);
        await("uncached read", () -> loaded.size() == 2);
        assertEquals(2, requests.get());
        // Mode 3 does not store c.png either, so the mode 1 load after it makes the fourth
        // request: b, b, c, c.
        loader.displayImageWithMode(null, url("/c.png"), view(), 3, listener);
        await("unwritten load", () -> loaded.size() == 3);
        loader.displayImageWithMode(null, url("/c.png"), view(), 1, listener);
        await("load again", () -> loaded.size() == 4);
        assertEquals(4, requests.get());
        assertNotNull(loaded.get(3)[1]);
    }

    @Test
    public void nullUrlDoesNothingAndEmptyOrFailingUrlsGiveNull() {
        ImageView view = view();
        // A null url is dropped at once: no drawable, no callback and no request.
        loader.displayImage("none", null, view, listener);
        assertNull(view.getDrawable());
        // An empty url and a 404 both report a null drawable; a request count of 1 shows the empty
        // url never reached the server.
        loader.displayImage("empty", "", view, listener);
        await("empty", () -> loaded.size() == 1);
        loader.displayImage("missing", url("/missing"), view(), listener);
        await("missing", () -> loaded.size() == 2);
        assertEquals("empty", loaded.get(0)[0]);
        assertNull(loaded.get(0)[1]);
        assertNull(loaded.get(1)[1]);
        // The view of the empty load is left with a BitmapDrawable that holds no bitmap.
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        assertEquals(1, requests.get());
    }

    @Test
    public void reusedViewCancelsTheStaleLoad() throws Exception {
        ImageView view = view();
        // While the loader is paused neither load starts, so the second call on the same view
        // replaces the first before any request is made.
        loader.setPaused(true);
        loader.displayImage("stale", url("/stale.png"), view, listener);
        loader.displayImage("fresh", url("/fresh.png"), view, listener);
        loader.setPaused(false);
        await("fresh", () -> loaded.size() == 1);
        // Extra time and a further idle give a stale result its chance to arrive.
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        assertEquals("fresh", loaded.get(0)[0]);
        assertEquals(1, requests.get());
    }

    @Test
    public void pausedHoldsLoadsAndPausedWorkDeliversNull() throws Exception {
        loader.setPaused(true);
        loader.displayImage("held", url("/held.png"), view(), listener);
        // While the loader is paused nothing reaches the server, even after 200 ms with the looper
        // idled.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests.get());
        loader.setPaused(false);
        await("held", () -> loaded.size() == 1);
        assertNotNull(loaded.get(0)[1]);

        // With work paused, a load reports a null drawable without a request, so the count stays
        // at 1.
        loader.setPauseWork(true);
        loader.displayImage("skipped", url("/skipped.png"), view(), listener);
        await("skipped", () -> loaded.size() == 2);
        assertNull(loaded.get(1)[1]);
        assertEquals(1, requests.get());
        loader.setPauseWork(false);
    }
}
