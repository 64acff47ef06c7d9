/*
 * Polls a condition every 5 ms until it holds, failing the test with the given label once five
 * seconds of wall-clock time have passed.
 */
package com.melvinia;

import static org.junit.Assert.fail;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Waits up to five seconds for what another thread does. */
public final class Await {
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            LockSupport.parkNanos(5_000_000);
        }
    }
}
