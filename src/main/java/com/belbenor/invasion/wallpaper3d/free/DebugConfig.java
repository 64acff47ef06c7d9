/*
 * One boolean constant that is false at compile time, so branches it guards are known false when
 * compiled.
 */
package com.belbenor.invasion.wallpaper3d.free;

/**
 * Application-wide debug switch.
 */
public final class DebugConfig {
   public static final boolean DEBUG = false;
}
