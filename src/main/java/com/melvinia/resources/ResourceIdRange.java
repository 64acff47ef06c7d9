/*
 * Two integer resource identifiers held as compile-time constants, settingsLayout among them.
 */
package com.melvinia.resources;

public final class ResourceIdRange {
	public static final int settingsLayout = 2130903040;
	public static final int secondId = 2130903041;
}
