package com.melvinia.wallpaper.free;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

public class EglConfigChooserTest {

    static final int[] SIZES = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
            EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE};

    /** A config with its sizes in the order of SIZES. */
    static class Config extends EGLConfig {
        final int[] sizes;

        Config(int... sizes) {
            this.sizes = sizes;
        }
    }

    /** An EGL that offers these configs when asked for ES 2.0 ones. */
    static EGL10 egl(Config... configs) {
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("eglChooseConfig")) {
                int[] spec = (int[]) args[1];
                int count = spec[0] == EGL10.EGL_RENDERABLE_TYPE && spec[1] == 4 ? configs.length : 0;
                if (args[2] != null) {
                    System.arraycopy(configs, 0, args[2], 0, Math.min(count, (int) args[3]));
                }
                ((int[]) args[4])[0] = count;
                return true;
            }
            for (int i = 0; i < SIZES.length; i++) {
                if (SIZES[i] == (int) args[2]) {
                    ((int[]) args[3])[0] = ((Config) args[1]).sizes[i];
                }
            }
            return true;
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
