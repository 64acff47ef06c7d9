package com.melvinia.core;

import android.opengl.GLSurfaceView;

/**
 * A GL renderer that is also told when its surface goes away and when drawing pauses or resumes.
 */
public interface Renderer extends GLSurfaceView.Renderer {

    /**
     * RenderSurface calls this before releasing the surface, with the context still current.
     */
    void onSurfaceDestroyed();

    void onPause();

    void onResume();
}
