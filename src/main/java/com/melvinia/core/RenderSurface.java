/*
 * Runs one render thread per wallpaper surface; that thread alone makes EGL and renderer calls.
 * Callers on other threads only change flags or queue events under the lock and then notify. Each
 * turn of the loop picks one action by priority: create the surface, resize, pause or resume, run
 * an event, detach, or draw a frame. It waits when none applies. setRenderer starts the thread,
 * detachHolder blocks until the surface is released, and destroy ends the thread.
 */
package com.melvinia.core;

import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL render thread of a wallpaper engine: it owns the EGL context of the engine's surface,
 * runs queued events in order and draws the renderer while the surface is visible.
 */
public class RenderSurface implements Runnable {

    /**
     * Guards the caller-set flags and the event queue. Every change calls notifyAll so that a
     * waiting loop re-checks its conditions.
     */
    private final Object lock = new Object();
    /**
     * Events run one per loop turn in FIFO order, after any pending create, resize or pause
     * change.
     */
    private final LinkedList<Runnable> events = new LinkedList<Runnable>();
    private Thread thread;
    private Renderer renderer;
    private SurfaceHolder holder;
    private int glVersion = 1;
    /**
     * In continuous mode needsFrame stays true after each frame. In any other mode only
     * setRenderMode, a resize, a resume or setReady sets it again.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    // Asked for by the callers, under lock.
    private boolean hasSurface;
    private boolean paused;
    private boolean exit;
    private int width;
    private int height;
    /**
     * A size is consumed only once the surface is ready. A size given before creation therefore
     * reaches onSurfaceChanged right after onSurfaceCreated.
     */
    private boolean sizeChanged;

    // Owned by the render thread; surfaceReady and rendererPaused are written under lock.
    private boolean surfaceReady;
    private boolean rendererPaused;
    private boolean needsFrame;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;

    public RenderSurface(SurfaceHolder holder) {
        this.holder = holder;
    }

    public void setGlVersion(int glVersion) {
        this.glVersion = glVersion;
    }

    public void setRenderMode(int renderMode) {
        synchronized (lock) {
            this.renderMode = renderMode;
            // Forces one more frame, so a waiting thread wakes up and draws under the new mode.
            needsFrame = true;
            lock.notifyAll();
        }
    }

    /**
     * Starts the render thread; the renderer is called on it from then on.
     */
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        // The name "RenderSurface" is what the wallpaper tests check to tell calls made on this
        // thread.
        thread = new Thread(this, "RenderSurface");
        thread.start();
    }

    public void attachHolder(SurfaceHolder holder) {
        synchronized (lock) {
            this.holder = holder;
            hasSurface = true;
            Rect frame = holder.getSurfaceFrame();
            // A holder with no positive frame yet leaves the old size in place and relies on
            // surfaceChanged to supply one.
            if (frame != null && frame.width() > 0 && frame.height() > 0) {
                width = frame.width();
                height = frame.height();
                sizeChanged = true;
            }
            lock.notifyAll();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (lock) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            lock.notifyAll();
        }
    }

    /**
     * Returns once the render thread has told the renderer and released the EGL surface.
     */
    public void detachHolder(SurfaceHolder holder) {
        synchronized (lock) {
            hasSurface = false;
            lock.notifyAll();
            // The detach path clears surfaceReady through setReady(false), which ends this wait. A
            // missing or dead thread also ends it, so the caller cannot hang. An interrupt returns
            // early, possibly before the surface is gone.
            while (surfaceReady && thread != null && thread.isAlive()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void setVisible(boolean visible) {
        synchronized (lock) {
            // Only the flag is stored. The loop compares it with rendererPaused, so repeated hides
            // give one onPause.
            paused = !visible;
            lock.notifyAll();
        }
    }

    public void pause() {
        setVisible(false);
    }

    public void queueEvent(Runnable event) {
        synchronized (lock) {
            events.add(event);
            lock.notifyAll();
        }
    }

    /**
     * Ends the render thread and waits for it.
     */
    public void destroy() {
        synchronized (lock) {
            exit = true;
            lock.notifyAll();
        }
        // Joining from the render thread itself, for example inside a queued event, would block
        // forever.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void run() {
        try {
            loop();
        } catch (InterruptedException e) {
            // ends the thread
        } finally {
            // The window surface goes first. Clearing ready then releases any caller blocked in
            // detachHolder. The context and display are torn down last.
            releaseSurface();
            setReady(false);
            if (context != null) {
                egl.eglDestroyContext(display, context);
                egl.eglTerminate(display);
                context = null;
            }
        }
    }

    private void loop() throws InterruptedException {
        while (true) {
            Runnable event = null;
            boolean create = false, resize = false, pause = false, resume = false, detach = false;
            int w, h;
            synchronized (lock) {
                while (true) {
                    // Exit is checked first, so destroy wins over pending work and queued events
                    // are not run.
                    if (exit) {
                        return;
                    }
                    if (hasSurface && !surfaceReady) {
                        create = true;
                    } else if (surfaceReady && sizeChanged) {
                        resize = true;
                        sizeChanged = false;
                    } else if (paused != rendererPaused) {
                        rendererPaused = paused;
                        pause = paused;
                        resume = !paused;
                    } else if (!events.isEmpty()) {
                        event = events.removeFirst();
                    } else if (!hasSurface && surfaceReady) {
                        detach = true;
                    } else if (!(surfaceReady && !rendererPaused && width > 0 && height > 0
                            && needsFrame)) {
                        // Example: while the engine is hidden, rendererPaused is true and the
                        // thread sleeps here until setVisible(true) notifies it.
                        lock.wait();
                        continue;
                    }
                    break;
                }
                // Copied under the lock so the renderer gets a matching width and height even if
                // surfaceChanged runs concurrently.
                w = width;
                h = height;
            }
            // The chosen action runs outside the lock, so callers are not blocked by GL work.
            if (event != null) {
                event.run();
            } else if (create) {
                createSurface();
                renderer.onSurfaceCreated((GL10) context.getGL(), config);
                // Marking the surface ready also sets needsFrame, so at least one frame is drawn
                // in every mode.
                setReady(true);
            } else if (resize) {
                renderer.onSurfaceChanged((GL10) context.getGL(), w, h);
                needsFrame = true;
            } else if (pause) {
                renderer.onPause();
            } else if (resume) {
                renderer.onResume();
                needsFrame = true;
            } else if (detach) {
                renderer.onSurfaceDestroyed();
                releaseSurface();
                setReady(false);
            } else {
                renderer.onDrawFrame((GL10) context.getGL());
                egl.eglSwapBuffers(display, surface);
                needsFrame = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
            }
        }
    }

    private void setReady(boolean ready) {
        synchronized (lock) {
            surfaceReady = ready;
            needsFrame = ready;
            lock.notifyAll();
        }
    }

    private void createSurface() {
        // The display, config and context are made once and kept across detaches. Only the window
        // surface is rebuilt for each holder.
        if (context == null) {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            // Asks for 8-bit red, green and blue with a 16-bit depth buffer. A glVersion of 2
            // selects the ES2 bit, and any other value selects ES1.
            int[] spec = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE,
                    glVersion == 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT,
                    EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            egl.eglChooseConfig(display, spec, configs, 1, new int[1]);
            config = configs[0];
            context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL10.EGL_NONE});
        }
        surface = egl.eglCreateWindowSurface(display, config, holder, null);
        egl.eglMakeCurrent(display, surface, surface, context);
    }

    private void releaseSurface() {
        if (surface != null) {
            // Unbinds the context before destroying the surface it is current on.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
            surface = null;
        }
    }
}
