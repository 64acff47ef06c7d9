/*
 * A single named int constant for a style resource, inlined by the compiler wherever used.
 */
package com.belbenor.invasion.wallpaper3d.free;

public final class StyleRes {
    public static final int styleTheme = 0x7f040000;
}
