package com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl

import android.graphics.Color
import android.opengl.GLES20

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.data.VertexArray
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.SunMoonProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Geometry

/**
 * One point sprite that is either the sun or the moon, whichever updatePosition last chose.
 */
open class SunMoonGL(
    private val sunPoint: Geometry.Point, private val sunColor: Int,
    private val moonPoint: Geometry.Point, private val moonColor: Int
) : ObjectGL() {
    companion object {
        private const val POSITION_COMPONENT_COUNT = 3
        private const val COLOR_COMPONENT_COUNT = 3
        private const val TYPE_COMPONENT_COUNT = 1
        // 3 + 3 + 1 = 7 floats, written in the order bindData reads them.
        private const val TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT +
                TYPE_COMPONENT_COUNT
        private val STRIDE = TOTAL_COMPONENT_COUNT * Constants.BYTES_PER_FLOAT
    }

    private val vertexData = FloatArray(TOTAL_COMPONENT_COUNT)
    private val vertexArray = VertexArray(vertexData)

    override fun draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1)
    }

    override fun bindData(program: ShaderProgram) {
        val mProgram = program as SunMoonProgram
        var dataOffset = 0
        vertexArray.setVertexAttribPointer(dataOffset, mProgram.aPositionHandle, POSITION_COMPONENT_COUNT, STRIDE)
        dataOffset += POSITION_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(dataOffset, mProgram.aColorHandle, COLOR_COMPONENT_COUNT, STRIDE)
        dataOffset += COLOR_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(dataOffset, mProgram.aTypeHandle, TYPE_COMPONENT_COUNT, STRIDE)
    }

    /**
     * Writes the sun's point and colour with type 1, or the moon's with type 0. Their movement over
     * the day comes from the model matrix, so time does not change the point.
     */
    fun updatePosition(time: Long, isSun: Boolean) {
        val point = if (isSun) sunPoint else moonPoint
        val color = if (isSun) sunColor else moonColor
        var dataOffset = 0
        vertexData[dataOffset++] = point.x
        vertexData[dataOffset++] = point.y
        vertexData[dataOffset++] = point.z
        vertexData[dataOffset++] = Color.red(color) / 255f
        vertexData[dataOffset++] = Color.green(color) / 255f
        vertexData[dataOffset++] = Color.blue(color) / 255f
        vertexData[dataOffset] = if (isSun) 1f else 0f
        vertexArray.updateBuffer(vertexData, 0, TOTAL_COMPONENT_COUNT)
    }
}
