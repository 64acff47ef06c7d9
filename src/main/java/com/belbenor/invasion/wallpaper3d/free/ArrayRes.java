/*
 * Named int constants for array resources, inlined by the compiler wherever used.
 */
package com.belbenor.invasion.wallpaper3d.free;

public final class ArrayRes {
    public static final int arrayEntries = 0x7f030000;
    public static final int arrayValues = 0x7f030001;
}
