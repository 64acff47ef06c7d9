/*
 * Describes one vertex attribute stream (component count, GL element type, stride and source data)
 * and turns it into a GPU buffer through its BufferOwner. upload must run after data is set, and
 * release only drops the Java reference.
 */
package com.melvinia.factory;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class VertexBuffer {
    final BufferOwner owner;
    public int componentCount;
    public int type;
    public int stride;
    public Buffer data;
    public ByteBuffer buffer;


    public VertexBuffer(BufferOwner owner) {
        this.owner = owner;
    }

    public VertexBuffer(BufferOwner owner, int componentCount, int type, int stride, Buffer data) {
        this.owner = owner;
        this.componentCount = componentCount;
        this.type = type;
        this.stride = stride;
        this.data = data;
    }

    /**
     * A positive stride wins. Otherwise the size is componentCount times the element size, e.g. 3
     * GL_FLOAT components give 3 * 4 = 12 bytes.
     */
    public int getByteSize() {
        return stride > 0 ? stride : componentCount * getTypeSize(type);
    }

    /**
     * Types not listed give 0, so getByteSize returns 0 for them unless a stride is set.
     */
    public int getTypeSize(int type) {
        switch (type) {
            case GLES20.GL_BYTE:
            case GLES20.GL_UNSIGNED_BYTE:
                return 1;
            case GLES20.GL_SHORT:
                return 2;
            case GLES20.GL_FLOAT:
            case GLES20.GL_FIXED:
                return 4;
        }

        return 0;
    }

    public void upload() {
        // The -1 is passed to createBuffer as given. With null data, buffer is left null.
        buffer = data != null ? owner.createBuffer(-1, data) : null;
    }

    public void release() {
        buffer = null;
    }
}
