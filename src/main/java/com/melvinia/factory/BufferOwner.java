package com.melvinia.factory;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Makes the GPU-side buffer for a vertex buffer's data.
 */
interface BufferOwner {

    ByteBuffer createBuffer(int id, Buffer data);
}
