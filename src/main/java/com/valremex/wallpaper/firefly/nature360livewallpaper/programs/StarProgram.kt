/*
 * Looks up the uniform and attribute locations of a compiled shader program and uploads per-draw
 * values: a matrix, two textures on units 0 and 1, and a float array. Callers feed vertex
 * attributes through the public handles. They must make the program current before setUniforms,
 * because glUniform calls act on the program in use.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.programs

import android.content.Context
import android.opengl.GLES20

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.R

class StarProgram(context: Context, resVertex : Int, resFragment: Int) : ShaderProgram(context,resVertex,resFragment) {


    private val uMatrixHandle = GLES20.glGetUniformLocation(program, U_MATRIX)
    val uTimeHandle = GLES20.glGetUniformLocation(program, U_TIME)

    val uTextureHandle = GLES20.glGetUniformLocation(program, U_TEXTURE_UNIT)

    val uTextureLightHandle = GLES20.glGetUniformLocation(program, U_TEXTURE_LIGHT_STAR)

    val aPositionHandle = GLES20.glGetAttribLocation(program, A_POSITION)

    val aColorHandle = GLES20.glGetAttribLocation(program, A_COLOR)

    val aTimeHandle = GLES20.glGetAttribLocation(program, A_TIME)

    val aSizeHandle = GLES20.glGetAttribLocation(program, A_SIZE)

    public val size:Float



    init {
        // Pixel size from the _15sdp dimension, rounded to whole pixels by getDimensionPixelSize.
        size = context.resources.getDimensionPixelSize(R.dimen._15sdp).toFloat()
    }

    public fun setUniforms(matrix: FloatArray, time : FloatArray, textureId : Int, textureIdLight : Int) {

        GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(uTextureHandle,0)

        // Switching to unit 1 before the second bind keeps the first texture on unit 0. Each
        // sampler uniform gets a unit index, not a texture id.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdLight)
        GLES20.glUniform1i(uTextureLightHandle,1)

        // The count is time.size, so the whole array is uploaded starting at the uniform's
        // location.
        GLES20.glUniform1fv(uTimeHandle, time.size,time,0)
    }


}
