// Stand-in for the Umeng analytics SDK, which is not served: it records nothing and sends nothing.
package com.umeng.a;

import android.content.Context;

public class b_2 {
    /** A screen or renderer paused. */
    public static void a(Context context) {
    }

    /** A screen or renderer resumed. */
    public static void b(Context context) {
    }
}
