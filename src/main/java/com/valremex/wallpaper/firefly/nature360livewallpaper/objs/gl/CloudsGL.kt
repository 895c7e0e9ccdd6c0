/*
 * Keeps a fixed-capacity ring of cloud points in a float array backed by a VertexArray and draws
 * them as GL_POINTS. addCloud writes one interleaved record into the next slot, wrapping to slot 0
 * at capacity. bindData maps each record's five attribute groups onto a CloudProgram, and it must
 * run before draw renders the filled slots.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl

import android.graphics.Color
import android.opengl.GLES20

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.data.VertexArray
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.CloudProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Geometry

import kotlin.random.Random

open class CloudsGL(private val color: Int, private var max: Int) : ObjectGL() {

    /**
     * A record is 3+3+1+3+1 = 11 floats, and STRIDE, the distance between records, is that count
     * times Constants.BYTES_PER_FLOAT.
     */
    companion object {
        private var POSITION_COMPONENT_COUNT = 3
        private var COLOR_COMPONENT_COUNT = 3
        private var SIZE_COMPONENT_COUNT = 1
        private var TIME_COMPONENT_COUNT = 1
        private var TRANSLATE_COMPONENT_COUNT = 3
        private var TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT +
                TIME_COMPONENT_COUNT + TRANSLATE_COMPONENT_COUNT + SIZE_COMPONENT_COUNT
        private var STRIDE = TOTAL_COMPONENT_COUNT * Constants.BYTES_PER_FLOAT
    }

    private var vertexData: FloatArray = FloatArray(max * TOTAL_COMPONENT_COUNT)
    private var vertexArray = VertexArray(vertexData)
    /**
     * nextCloud is the slot the next addCloud writes; currentCloud counts filled slots and stops
     * rising at max.
     */
    private var nextCloud = 0
    private var currentCloud = 0

    override fun draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentCloud)
    }


    /**
     * Offsets in floats follow addCloud's write order: position 0, color 3, translate 6, size 9,
     * time 10. Any program other than a CloudProgram fails the cast.
     */
    override fun bindData(program: ShaderProgram) {

        val mProgram = program as CloudProgram
        var dataOffset = 0

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aPositionHandle,
            POSITION_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += POSITION_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aColorHandle,
            COLOR_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += COLOR_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aTranslateHandle,
            TRANSLATE_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += TRANSLATE_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aSizeHandle,
            SIZE_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += SIZE_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aTimeHandle,
            TIME_COMPONENT_COUNT,
            STRIDE
        )


    }

    /**
     * With max 3 the first three calls fill slots 0, 1 and 2, and currentCloud reaches 3. The
     * fourth call overwrites slot 0, leaving nextCloud at 1 and currentCloud at 3.
     */
    fun addCloud(point: Geometry.Point, minSize: Int, maxSize: Int, time: Float) {
        var offset = nextCloud * TOTAL_COMPONENT_COUNT
        var dataOffset = offset

        nextCloud++

        if (currentCloud < max) {
            currentCloud++
        }

        if (nextCloud == max) {
            nextCloud = 0
        }

        vertexData[dataOffset++] = point.x
        vertexData[dataOffset++] = point.y
        vertexData[dataOffset++] = point.z

        vertexData[dataOffset++] = Color.red(color) / 255f
        vertexData[dataOffset++] = Color.green(color) / 255f
        vertexData[dataOffset++] = Color.blue(color) / 255f

        // Upper bounds are exclusive, so the values fall in 0..59, -30..-1 and -180..179.
        vertexData[dataOffset++] = (Random.nextInt(0, 60)).toFloat()
        vertexData[dataOffset++] = (Random.nextInt(-30, 0)).toFloat()
        vertexData[dataOffset++] = (Random.nextInt(-180, 180)).toFloat()

        // maxSize must exceed minSize or Random.nextInt throws.
        vertexData[dataOffset++] = (Random.nextInt(minSize, maxSize)).toFloat()
        vertexData[dataOffset++] = time

        // Passes only the start and length of the slot just written.
        vertexArray.updateBuffer(
            vertexData,
            offset,
            TOTAL_COMPONENT_COUNT
        )


    }

    /**
     * Replaces the CPU array and the VertexArray with new zero-filled storage sized for size
     * slots, and starts again from an empty first slot.
     */
    fun clearArrayData(size: Int) {
        max = size
        nextCloud = 0
        currentCloud = 0

        vertexData = FloatArray(max * TOTAL_COMPONENT_COUNT)

        vertexArray = VertexArray(vertexData)
    }

}
