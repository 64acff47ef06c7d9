/*
 * Two integer resource identifiers held as compile-time constants.
 */
package com.melvinia.resources;

public final class ResourceIdBlock {
	public static final int firstId = 2131099649;
	public static final int secondId = 2131099648;
}
