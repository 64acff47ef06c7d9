/*
 * Empty final class: it has no members and cannot be subclassed.
 */
package com.belbenor.invasion.wallpaper3d.free;

public final class PlaceholderOne {

}
