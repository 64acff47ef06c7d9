/*
 * Named int constants for colour resources, inlined by the compiler wherever used.
 */
package com.belbenor.invasion.wallpaper3d.free;

public final class ColorRes {
    public static final int primaryColor = 0x7f060001;
    public static final int secondaryColor = 0x7f060000;
}
