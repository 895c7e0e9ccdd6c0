package com.valremex.wallpaper.firefly.nature360livewallpaper.data

import android.opengl.GLES20.*
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Vertex data in native memory, which GL reads at each draw call.
 */
class VertexArray(vertexData: FloatArray) {
    private var floatBuffer = toBuffer(vertexData)

    /**
     * Points the attribute at its componentCount floats, starting dataOffset floats into each
     * vertex of stride bytes.
     */
    fun setVertexAttribPointer(dataOffset: Int, attributeLocation: Int, componentCount: Int, stride: Int) {
        floatBuffer.position(dataOffset)
        glVertexAttribPointer(attributeLocation, componentCount, GL_FLOAT, false, stride, floatBuffer)
        glEnableVertexAttribArray(attributeLocation)
        floatBuffer.position(0)
    }

    /**
     * Copies count floats from start in vertexData to the same place in the buffer.
     */
    fun updateBuffer(vertexData: FloatArray, start: Int, count: Int) {
        floatBuffer.position(start)
        floatBuffer.put(vertexData, start, count)
        floatBuffer.position(0)
    }

    /**
     * Replaces the buffer with one holding vertexData, for data whose size has changed.
     */
    fun newBuffer(vertexData: FloatArray) {
        floatBuffer = toBuffer(vertexData)
    }

    private fun toBuffer(vertexData: FloatArray): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(vertexData.size * Constants.BYTES_PER_FLOAT)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(vertexData).position(0)
        return buffer
    }
}
