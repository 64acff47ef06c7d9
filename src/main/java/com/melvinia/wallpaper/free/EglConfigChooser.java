/*
 * Picks an EGL config for a GLSurfaceView. It lists every ES2-renderable config and returns the
 * first one whose colour sizes match exactly and whose depth and stencil sizes reach the given
 * minimums.
 */
package com.melvinia.wallpaper.free;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2.0 config with the given colour sizes and at least the given depth and
 * stencil sizes; null when EGL offers none.
 */
class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private final int red;
	private final int green;
	private final int blue;
	private final int alpha;
	private final int depth;
	private final int stencil;

	EglConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		this.depth = depth;
		this.stencil = stencil;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] spec = {EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
		int[] count = new int[1];
		// A null array with size 0 only counts the matching configs into count[0].
		egl.eglChooseConfig(display, spec, null, 0, count);
		// The second query fills an array sized to that count.
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, spec, configs, configs.length, count);
		for (EGLConfig config : configs) {
			// Example: a request for (8,8,8,0,16,0) rejects an RGBA8888 config on alpha but
			// accepts RGB888 with a 24-bit depth buffer. Configs are tried in the order EGL
			// returns them.
			if (size(egl, display, config, EGL10.EGL_RED_SIZE) == red
					&& size(egl, display, config, EGL10.EGL_GREEN_SIZE) == green
					&& size(egl, display, config, EGL10.EGL_BLUE_SIZE) == blue
					&& size(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alpha
					&& size(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depth
					&& size(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencil) {
				return config;
			}
		}
		return null;
	}

	private static int size(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		// A failed query reads as 0. Such a config can then only satisfy an exact request for 0 or
		// a minimum of 0.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
