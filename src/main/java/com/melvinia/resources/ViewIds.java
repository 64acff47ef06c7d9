package com.melvinia.resources;

/**
 * Holds fixed integer ids of the settings layout's views.
 */
public final class ViewIds {
	/**
	 * These values must stay equal to the ids the settings layout is built with.
	 */
	public static final int glView = 2131296256;
	public static final int leftArrow = 2131296257;
	public static final int rightArrow = 2131296258;
	public static final int setButton = 2131296259;
	public static final int previewButton = 2131296260;
}
