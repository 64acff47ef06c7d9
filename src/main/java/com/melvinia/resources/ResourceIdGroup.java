/*
 * Three integer resource identifiers held as compile-time constants.
 */
package com.melvinia.resources;

public final class ResourceIdGroup {
	public static final int firstId = 2131165184;
	public static final int secondId = 2131165185;
	public static final int thirdId = 2131165186;
}
