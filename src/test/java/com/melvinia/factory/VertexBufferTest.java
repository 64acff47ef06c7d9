package com.melvinia.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.opengl.GLES20;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests VertexBuffer with a stub owner that records the data it is asked to turn into a buffer and
 * hands back a fixed buffer. It also checks getByteSize for strides and component types.
 */
public class VertexBufferTest {

    @Test
    public void uploadAsksTheOwnerForABufferOfTheDataAndReleaseDropsIt() {
        List<Object> asked = new ArrayList<>();
        ByteBuffer made = ByteBuffer.allocate(12);
        BufferOwner owner = (id, data) -> {
            asked.add(data);
            return made;
        };
        FloatBuffer data = FloatBuffer.wrap(new float[]{1, 2, 3});
        VertexBuffer buffer = new VertexBuffer(owner, 3, GLES20.GL_FLOAT, 0, data);
        buffer.upload();
        assertSame(made, buffer.buffer);
        assertEquals(1, asked.size());
        assertSame(data, asked.get(0));
        buffer.release();
        assertNull(buffer.buffer);

        // A buffer is left in place with no data: upload clears it and never asks the owner.
        buffer.buffer = made;
        buffer.data = null;
        buffer.upload();
        assertNull(buffer.buffer);
        assertEquals(1, asked.size());
    }

    @Test
    public void byteSizeIsTheStrideOrTheComponentsTimesTheTypeSize() {
        // A nonzero stride wins; otherwise the size is components times type size, so 3x4, 3x2 and
        // 4x1 bytes, while GL_INT gives 0.
        assertEquals(20, new VertexBuffer(null, 3, GLES20.GL_FLOAT, 20, null).getByteSize());
        assertEquals(12, new VertexBuffer(null, 3, GLES20.GL_FLOAT, 0, null).getByteSize());
        assertEquals(6, new VertexBuffer(null, 3, GLES20.GL_SHORT, 0, null).getByteSize());
        assertEquals(4, new VertexBuffer(null, 4, GLES20.GL_BYTE, 0, null).getByteSize());
        assertEquals(0, new VertexBuffer(null, 4, GLES20.GL_INT, 0, null).getByteSize());
    }
}
