/*
 * addStar fills one 8-float slot of vertexData and copies just that slot into the VertexArray that
 * GL reads. bindData must run with a StarProgram before draw, which renders the filled slots as
 * points; once max stars exist, each new star replaces the oldest.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl

import android.graphics.Color
import android.opengl.GLES20

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.data.VertexArray
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.StarProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Geometry

import kotlin.random.Random

/**
 * Ring buffer of max point stars sharing one colour.
 */
open class StarGL(private val color: Int, private var max: Int) : ObjectGL() {
    companion object {
        private const val POSITION_COMPONENT_COUNT = 3
        private const val COLOR_COMPONENT_COUNT = 3
        private const val TIME_COMPONENT_COUNT = 1
        private const val SIZE_COMPONENT_COUNT = 1
        // 3 + 3 + 1 + 1 = 8 floats per star, written in the order bindData reads them.
        private const val TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT +
                TIME_COMPONENT_COUNT + SIZE_COMPONENT_COUNT
        /**
         * Bytes per star record, which is what GL takes as the stride; the offsets bindData passes
         * are in floats.
         */
        private val STRIDE = TOTAL_COMPONENT_COUNT * Constants.BYTES_PER_FLOAT
    }

    private var vertexData = FloatArray(max * TOTAL_COMPONENT_COUNT)
    private var vertexArray = VertexArray(vertexData)
    private var nextStar = 0
    /**
     * Filled slots, capped at max. Slots fill from 0 upward, so the filled ones are always 0 until
     * currentStar, which is the range draw renders; the unwritten zero slots are never drawn.
     */
    private var currentStar = 0

    override fun draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentStar)
    }

    override fun bindData(program: ShaderProgram) {
        val mProgram = program as StarProgram
        // Counted in floats: position at 0, colour at 3, time at 6, size at 7.
        var dataOffset = 0
        vertexArray.setVertexAttribPointer(dataOffset, mProgram.aPositionHandle, POSITION_COMPONENT_COUNT, STRIDE)
        dataOffset += POSITION_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(dataOffset, mProgram.aColorHandle, COLOR_COMPONENT_COUNT, STRIDE)
        dataOffset += COLOR_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(dataOffset, mProgram.aTimeHandle, TIME_COMPONENT_COUNT, STRIDE)
        dataOffset += TIME_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(dataOffset, mProgram.aSizeHandle, SIZE_COMPONENT_COUNT, STRIDE)
    }

    /**
     * The star's time is a whole number in -100..99: it flashes while one of the four times the
     * shader gets equals it. maxSize is exclusive and must be greater than minSize.
     */
    fun addStar(point: Geometry.Point, minSize: Int, maxSize: Int) {
        val offset = nextStar * TOTAL_COMPONENT_COUNT
        var dataOffset = offset

        // Example with max 3: stars go to slots 0, 1 and 2, then nextStar wraps to 0 while
        // currentStar stays at 3, so the fourth star replaces the first.
        nextStar++
        if (currentStar < max) {
            currentStar++
        }
        if (nextStar == max) {
            nextStar = 0
        }

        vertexData[dataOffset++] = point.x
        vertexData[dataOffset++] = point.y
        vertexData[dataOffset++] = point.z

        vertexData[dataOffset++] = Color.red(color) / 255f
        vertexData[dataOffset++] = Color.green(color) / 255f
        vertexData[dataOffset++] = Color.blue(color) / 255f

        vertexData[dataOffset++] = Random.nextInt(-100, 100).toFloat()
        // Random.nextInt throws IllegalArgumentException when maxSize is not above minSize.
        vertexData[dataOffset++] = Random.nextInt(minSize, maxSize).toFloat()

        // Sends only this star's floats: slot 5 copies floats 40 to 47 and leaves the rest of the
        // buffer as it was.
        vertexArray.updateBuffer(vertexData, offset, TOTAL_COMPONENT_COUNT)
    }
}
