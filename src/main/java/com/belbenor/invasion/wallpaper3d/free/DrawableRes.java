/*
 * Named int constants for drawable resources, referred to by name instead of by raw value. They
 * are static final ints, so users copy them at compile time.
 */
package com.belbenor.invasion.wallpaper3d.free;

public final class DrawableRes {
    public static final int drawableBackground = 0x7f080001;
    public static final int drawableBubble = 0x7f080005;
    public static final int drawableFly = 0x7f080004;
    public static final int drawableIcon = 0x7f080002;
    public static final int drawableJelly = 0x7f080003;
    public static final int drawableMosquito = 0x7f080006;
    public static final int drawableWater = 0x7f080000;
}
