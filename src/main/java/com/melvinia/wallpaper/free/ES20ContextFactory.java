/*
 * Creates and destroys the EGL contexts for a GLSurfaceView, asking for an OpenGL ES 2.0 client
 * version. EGL errors are checked before and after creation through
 * JellyFishGLSurfaceView20.checkEglError.
 */
package com.melvinia.wallpaper.free;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 制造ES２．０
 */
class ES20ContextFactory implements GLSurfaceView.EGLContextFactory {

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		Log.w(JellyFishGLSurfaceView20.TAG, "creating OpenGL ES 2.0 context");

		JellyFishGLSurfaceView20.checkEglError("Before eglCreateContext", egl);
		// EGL reads this list as key/value pairs, and the list must end with EGL_NONE.
		int[] attrib_list =
		{
				EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,  //使用OPENGL ES2.0版本
				EGL10.EGL_NONE
		};

		// EGL_NO_CONTEXT means the new context shares no objects with any other context.
		EGLContext context = egl.eglCreateContext(display, config,
				EGL10.EGL_NO_CONTEXT, attrib_list);
		JellyFishGLSurfaceView20.checkEglError("After eglCreateContext", egl);
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}
}
