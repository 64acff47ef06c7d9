package com.melvinia.wallpaper.free;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

public class EglConfigChooserTest {

    /** An ES 2.0 config with its red, green, blue, alpha, depth and stencil sizes. */
    static class Config extends EGLConfig {
        final int[] sizes;

        Config(int... sizes) {
            this.sizes = sizes;
        }
    }

    static final int[] ATTRIBUTES = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
            EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE};

    /** An EGL that offers these configs for an ES 2.0 request. */
    static EGL10 egl(Config... configs) {
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("eglChooseConfig")) {
                        int[] spec = (int[]) args[1];
                        boolean es2 = spec[0] == EGL10.EGL_RENDERABLE_TYPE && spec[1] == 4;
                        EGLConfig[] out = (EGLConfig[]) args[2];
                        int count = es2 ? configs.length : 0;
                        for (int i = 0; out != null && i < Math.min(count, (int) args[3]); i++) {
                            out[i] = configs[i];
                        }
                        ((int[]) args[4])[0] = count;
                        return true;
                    }
                    if (method.getName().equals("eglGetConfigAttrib")) {
                        for (int i = 0; i < ATTRIBUTES.length; i++) {
                            if (ATTRIBUTES[i] == (int) args[2]) {
                                ((int[]) args[3])[0] = ((Config) args[1]).sizes[i];
                                return true;
                            }
                        }
                        return false;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    public void picksTheOfferedConfigWithTheAskedSizes() {
        Config opaqueNoDepth = new Config(5, 6, 5, 0, 0, 0);
        Config opaqueDeep = new Config(5, 6, 5, 0, 24, 8);
        Config translucentShallow = new Config(8, 8, 8, 8, 0, 0);
        Config translucent = new Config(8, 8, 8, 8, 16, 0);
        EGL10 egl = egl(opaqueNoDepth, translucentShallow, opaqueDeep, translucent);

        assertSame(translucent, new EglConfigChooser(8, 8, 8, 8, 16, 0).chooseConfig(egl, null));
        assertSame(opaqueDeep, new EglConfigChooser(5, 6, 5, 0, 16, 8).chooseConfig(egl, null));
        assertSame(opaqueNoDepth, new EglConfigChooser(5, 6, 5, 0, 0, 0).chooseConfig(egl, null));
        assertNull(new EglConfigChooser(8, 8, 8, 0, 0, 0).chooseConfig(egl, null));
        assertNull(new EglConfigChooser(5, 6, 5, 0, 32, 0).chooseConfig(egl, null));
    }
}
