/*
 * GLSurfaceView used by the settings screen. It requests an OpenGL ES 2.0 context through
 * ES20ContextFactory and an EGL config from EglConfigChooser. Opaque views ask for RGB565 with no
 * alpha. Translucent views switch the holder to a translucent pixel format and ask for RGBA8888.
 * Both pass the given depth and stencil sizes.
 */
package com.melvinia.wallpaper.free;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

public class JellyFishGLSurfaceView20 extends GLSurfaceView {

    public JellyFishGLSurfaceView20(Context context) {
        super(context);
        configure(false, 0, 0);
    }

    public JellyFishGLSurfaceView20(Context context, AttributeSet attribs) {
        super(context, attribs);
        configure(false, 0, 0);
    }

    public JellyFishGLSurfaceView20(Context context, boolean pTranslucent,
                                    int pDepth, int pStencil) {
        super(context);
        configure(pTranslucent, pDepth, pStencil);
    }

    /**
     * Every constructor calls this. It must run before setRenderer, because GLSurfaceView does not
     * accept context factory or config chooser changes after that.
     */
    private void configure(boolean pTranslucent, int pDepth, int pStencil) {
        if (pTranslucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new ES20ContextFactory());
        setEGLConfigChooser(pTranslucent ? new EglConfigChooser(8, 8, 8, 8,
                pDepth, pStencil) : new EglConfigChooser(5, 6, 5, 0, pDepth,
                pStencil));
    }

    static String TAG = "JellyFishGLSurfaceView";
    private static final boolean DEBUG = false;

    /**
     * Loops until eglGetError reports EGL_SUCCESS, logging each pending code in hex after the
     * prompt.
     */
    static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

}
