package com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl

import android.opengl.GLES20

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.jalrivel.livewallpaper_skybox.programs.SkyboxProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.data.VertexArray

import java.nio.ByteBuffer

/**
 * A cube around the camera, drawn from inside as 12 triangles over 8 corners.
 */
open class SkyboxGL : ObjectGL() {
    companion object {
        private const val POSITION_COMPONENT_COUNT = 3
    }

    private val vertexArray = VertexArray(floatArrayOf(
        -1f,  1f,  1f,    // 0 top left near
         1f,  1f,  1f,    // 1 top right near
        -1f, -1f,  1f,    // 2 bottom left near
         1f, -1f,  1f,    // 3 bottom right near
        -1f,  1f, -1f,    // 4 top left far
         1f,  1f, -1f,    // 5 top right far
        -1f, -1f, -1f,    // 6 bottom left far
         1f, -1f, -1f     // 7 bottom right far
    ))

    private val indexArray: ByteBuffer = ByteBuffer.allocateDirect(36).put(byteArrayOf(
        1, 3, 0,  0, 3, 2,    // near
        4, 6, 5,  5, 6, 7,    // far
        0, 2, 4,  4, 2, 6,    // left
        5, 7, 1,  1, 7, 3,    // right
        5, 1, 4,  4, 1, 0,    // top
        6, 2, 7,  7, 2, 3     // bottom
    ))

    init {
        indexArray.position(0)
    }

    override fun draw() {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 36, GLES20.GL_UNSIGNED_BYTE, indexArray)
    }

    override fun bindData(program: ShaderProgram) {
        val mProgram = program as SkyboxProgram
        vertexArray.setVertexAttribPointer(0, mProgram.aPositionHandle, POSITION_COMPONENT_COUNT, 0)
    }
}
