package com.melvinia.core;

/**
 * Owns a renderer's textures and frees them when its surface is destroyed.
 */
public interface TextureManager {

    /**
     * GL deletes need the owning context current, so call this before that context is released.
     */
    void release();
}
