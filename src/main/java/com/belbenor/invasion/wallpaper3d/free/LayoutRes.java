/*
 * Named int constants for layout resources, inlined by the compiler wherever used.
 */
package com.belbenor.invasion.wallpaper3d.free;

public final class LayoutRes {
    public static final int layoutMain = 0x7f050000;
    public static final int layoutSetting = 0x7f050001;
}
