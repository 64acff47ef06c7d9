// Stand-in for the device's GPU driver (EGL), which Robolectric does not provide: it replaces the
// framework class of this name on the test classpath. It offers two configs as a phone's driver
// does, each with its own attribute values, keeps plain objects otherwise, answers true, and
// eglSwapBuffers waits about one frame as a display would. Nothing is drawn.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Fakes EGL for tests: eglChooseConfig filters two fixed configs by an attribute list, and
 * eglGetConfigs reuses it. Surfaces and contexts are empty objects, and most calls answer true
 * without a driver.
 */
public class EGLImpl implements EGL10 {
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final EGLDisplay display = new EGLDisplay() { };
    private final Config[] offered = {new Config(5, 6, 5, 0, 16, 0), new Config(8, 8, 8, 8, 24, 8)};

    /** A config that renders OpenGL ES 2.0, with these sizes. */
    private static class Config extends EGLConfig {
        final int[] values;

        Config(int red, int green, int blue, int alpha, int depth, int stencil) {
            values = new int[]{EGL_RED_SIZE, red, EGL_GREEN_SIZE, green, EGL_BLUE_SIZE, blue,
                    EGL_ALPHA_SIZE, alpha, EGL_DEPTH_SIZE, depth, EGL_STENCIL_SIZE, stencil,
                    EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT};
        }

        /** The value of an attribute, 0 for one it does not hold. */
        int get(int attribute) {
            for (int i = 0; i < values.length; i += 2) {
                if (values[i] == attribute) {
                    return values[i + 1];
                }
            }
            return 0;
        }

        /** Whether it meets the list: a size asked for is a minimum, the renderable type a bit mask. */
        boolean meets(int[] attribs) {
            for (int i = 0; attribs != null && attribs[i] != EGL_NONE; i += 2) {
                int value = get(attribs[i]);
                if (attribs[i] == EGL_RENDERABLE_TYPE ? (value & attribs[i + 1]) != attribs[i + 1]
                        : value < attribs[i + 1]) {
                    return false;
                }
            }
            return true;
        }
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        int n = 0;
        for (Config config : offered) {
            if (config.meets(attribs)) {
                if (configs != null && n < size) {
                    configs[n] = config;
                }
                n++;
            }
        }
        if (count != null) {
            count[0] = configs == null ? n : Math.min(n, size);
        }
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object target) { return true; }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return new EGLContextImpl(1);
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return new EGLSurface() { }; }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return new EGLSurface() { }; }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return new EGLSurface() { }; }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        value[0] = ((Config) config).get(attribute);
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { return eglChooseConfig(display, null, configs, size, count); }

    /**
     * Gives EGL_NO_CONTEXT even after eglMakeCurrent, whereas real EGL returns the context made
     * current on this thread.
     */
    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }

    public EGLDisplay eglGetCurrentDisplay() { return display; }

    public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }

    public int eglGetError() { return EGL_SUCCESS; }

    public boolean eglInitialize(EGLDisplay display, int[] version) { return true; }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }

    /**
     * Writes nothing into value, here and in eglQuerySurface, unlike real EGL, which stores the
     * queried attribute there.
     */
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return true; }

    /**
     * Gives an empty string for every name, unlike real EGL, which returns vendor, version or
     * extension text.
     */
    public String eglQueryString(EGLDisplay display, int name) { return ""; }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return true; }

    public boolean eglReleaseThread() { return true; }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) { return true; }

    public boolean eglWaitGL() { return true; }

    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
