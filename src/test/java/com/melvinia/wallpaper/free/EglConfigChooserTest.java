package com.melvinia.wallpaper.free;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gles_jni.EGLImpl;

import org.junit.Test;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

/**
 * Checks that EglConfigChooser returns the one config whose sizes equal those asked for, and null
 * when no config does.
 */
public class EglConfigChooserTest {

    @Test
    public void picksTheOfferedConfigWithTheAskedSizes() {
        EGL10 egl = new EGLImpl();
        EGLConfig[] offered = new EGLConfig[2];
        // The EGL implementation here offers two configs; the test takes the first as opaque 5-6-5
        // and the second as 8-8-8-8 with 16 depth and 8 stencil bits.
        egl.eglGetConfigs(null, offered, 2, new int[1]);
        EGLConfig opaque = offered[0];
        EGLConfig translucent = offered[1];

        assertSame(opaque, new EglConfigChooser(5, 6, 5, 0, 0, 0).chooseConfig(egl, null));
        assertSame(translucent, new EglConfigChooser(8, 8, 8, 8, 16, 8).chooseConfig(egl, null));
        assertNull(new EglConfigChooser(8, 8, 8, 0, 0, 0).chooseConfig(egl, null));
        assertNull(new EglConfigChooser(5, 6, 5, 0, 24, 0).chooseConfig(egl, null));
        assertNull(new EglConfigChooser(5, 6, 5, 0, 0, 8).chooseConfig(egl, null));
    }
}
