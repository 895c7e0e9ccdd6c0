/*
 * Holds a fixed-capacity ring of shooting-star points. Each point carries a position, the
 * constructor color, and a draw type and time supplied by the caller. addPosition fills the next
 * slot and wraps to 0 at capacity. bindData maps the four attribute groups onto a
 * ShootingStarProgram, and draw then renders every filled slot as GL_POINTS.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl

import android.graphics.Color
import android.opengl.GLES20

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.data.VertexArray
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.ShootingStarProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Geometry

open class ShootingStarGL(private val color: Int, private var max: Int) : ObjectGL() {
    /**
     * A record is 3+3+1+1 = 8 floats, and STRIDE turns that into bytes through
     * Constants.BYTES_PER_FLOAT.
     */
    companion object {
        private var POSITION_COMPONENT_COUNT = 3
        private var COLOR_COMPONENT_COUNT = 3
        private var TYPE_DRAW_COMPONENT_COUNT = 1
        private var TIME_COMPONENT_COUNT = 1
        private var TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT +
                TYPE_DRAW_COMPONENT_COUNT + TIME_COMPONENT_COUNT
        private var STRIDE = TOTAL_COMPONENT_COUNT * Constants.BYTES_PER_FLOAT
    }

    private var vertexData: FloatArray = FloatArray(max * TOTAL_COMPONENT_COUNT)
    private var vertexArray = VertexArray(vertexData)
    /**
     * nextShooting is the slot to write next; currentShooting counts filled slots up to max, which
     * nothing in this class changes.
     */
    private var nextShooting = 0
    private var currentShooting = 0

    override

    fun draw() {

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentShooting)

    }

    override

    /**
     * Float offsets 0, 3, 6 and 7 match addPosition's write order, and a program of any other type
     * fails the cast.
     */
    fun bindData(program: ShaderProgram) {

        val mProgram = program as ShootingStarProgram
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
            mProgram.aTypeDrawHandle,
            TYPE_DRAW_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += TYPE_DRAW_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aTimeHandle,
            TIME_COMPONENT_COUNT,
            STRIDE
        )
    }

    /**
     * Once max records exist, each call replaces the oldest one. With max 2, the third call writes
     * slot 0 and the count stays at 2.
     */
    fun addPosition(point: Geometry.Point, timeAdd: Float, typeDraw: Float) {

        var offset = nextShooting * TOTAL_COMPONENT_COUNT
        var dataOffset = offset

        nextShooting++

        if (currentShooting < max) {
            currentShooting++
        }

        if (nextShooting == max) {
            nextShooting = 0
        }

        vertexData[dataOffset++] = point.x
        vertexData[dataOffset++] = point.y
        vertexData[dataOffset++] = point.z

        vertexData[dataOffset++] = Color.red(color) / 255f
        vertexData[dataOffset++] = Color.green(color) / 255f
        vertexData[dataOffset++] = Color.blue(color) / 255f

        // typeDraw and timeAdd are stored exactly as given, with no range check.
        vertexData[dataOffset++] = typeDraw
        vertexData[dataOffset++] = timeAdd

        vertexArray.updateBuffer(
            vertexData,
            offset,
            TOTAL_COMPONENT_COUNT
        )

    }
}
