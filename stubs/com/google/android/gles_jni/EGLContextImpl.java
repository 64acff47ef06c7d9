// Stand-in for the device's GPU driver: the EGL context, which the framework's class of this name
// ties to native GL state that Robolectric does not provide. It holds no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    /**
     * Gives null here, unlike the framework's context, which returns its GL object.
     */
    public GL getGL() {
        return null;
    }
}
