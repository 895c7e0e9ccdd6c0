/*
 * Looks up the butterfly shader's uniform and attribute locations once, when built; an object's
 * bindData reads the public a-handles, and setUniforms sets the matrix, clock and texture before
 * each draw.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.programs

import android.content.Context
import android.opengl.GLES20.*

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram

class ButterflyProgram(context: Context, resVertex : Int, resFragment: Int)
    : ShaderProgram(context, resVertex, resFragment) {

    /**
     * A name that the linked program does not use yields -1, and GL ignores uniform calls on
     * location -1.
     */
    private val uMatrixHandle                       = glGetUniformLocation(program, U_MATRIX)
    private val uTimeHandle                         = glGetUniformLocation(program, U_TIME)
    private val uTextureUnitHandle                  = glGetUniformLocation(program, U_TEXTURE_UNIT)

    val aPositionHandle                             = glGetAttribLocation(program, A_POSITION)
    val aColorHandle                                = glGetAttribLocation(program, A_COLOR)
    val aTranslateHandle                            = glGetAttribLocation(program, A_TRANSLATE)
    val aTimeHandle                                 = glGetAttribLocation(program, A_TIME)
    val aSizeHandle                                 = glGetAttribLocation(program, A_SIZE)

    // time is the flight clock that each sprite's a_Time is measured against. Call useProgram
    // first.
    fun setUniforms(matrix: FloatArray, time: Float, textureId: Int) {
        glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)
        glUniform1f(uTimeHandle, time)

        // Leaves texture unit 0 active with textureId bound, and points the sampler at unit 0.
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, textureId)
        glUniform1i(uTextureUnitHandle, 0)
    }
}
