/*
 * Named int constants, 26 named dimenIcon… and one dimenPreview, that other code refers to by name
 * instead of by raw value.
 */
package com.belbenor.invasion.wallpaper3d.free;

public final class DimenRes {
    /**
     * The constants are not in value order, and nothing in this class ties a name to its position
     * or its neighbours. Code should refer to them by name. Each is a static final int, so classes
     * that use it hold a copy of the value and must be recompiled if it changes here.
     */
    public static final int dimenIconBack = 0x7f070019;
    public static final int dimenIconBubble = 0x7f070007;
    public static final int dimenIconClose = 0x7f070008;
    public static final int dimenIconCoin = 0x7f07000f;
    public static final int dimenIconFish = 0x7f070004;
    public static final int dimenIconFly = 0x7f070005;
    public static final int dimenIconHeader = 0x7f070015;
    public static final int dimenIconHelp = 0x7f070006;
    public static final int dimenIconHome = 0x7f070000;
    public static final int dimenIconInfo = 0x7f070003;
    public static final int dimenIconJelly = 0x7f070013;
    public static final int dimenIconLeaf = 0x7f07001a;
    public static final int dimenIconLock = 0x7f070012;
    public static final int dimenIconLogo = 0x7f07000a;
    public static final int dimenIconMenu = 0x7f070014;
    public static final int dimenIconMosquito = 0x7f070010;
    public static final int dimenIconPause = 0x7f07000b;
    public static final int dimenIconPlay = 0x7f07000c;
    public static final int dimenIconRestart = 0x7f07000d;
    public static final int dimenIconScore = 0x7f070009;
    public static final int dimenIconSettings = 0x7f070001;
    public static final int dimenIconShare = 0x7f070002;
    public static final int dimenIconSound = 0x7f07000e;
    public static final int dimenIconStar = 0x7f070018;
    public static final int dimenIconSwitch = 0x7f070017;
    public static final int dimenIconWater = 0x7f070011;
    public static final int dimenPreview = 0x7f070016;
}
