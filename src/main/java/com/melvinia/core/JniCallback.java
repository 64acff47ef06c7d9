package com.melvinia.core;

/**
 * Receives the native engine's sound requests; the default ignores them.
 */
public interface JniCallback {

    /**
     * Implementers need to override this only to act on sound requests.
     */
    default void playSound(int soundChannel, int playType) {
    }
}
