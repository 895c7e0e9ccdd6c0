/*
 * Finds the cloud shader's uniform and attribute locations when built; an object binds its vertex
 * data through the a-handles, and setUniforms feeds the matrix, drift, dimming and texture for
 * each draw.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.programs

import android.content.Context
import android.opengl.GLES20.*

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram

class CloudProgram(context: Context, resVertex : Int, resFragment: Int)
    : ShaderProgram(context, resVertex, resFragment) {

    private val uMatrixHandle                       = glGetUniformLocation(program, U_MATRIX)
    private val uIncreaseXHandle                    = glGetUniformLocation(program, U_INCREASEX)
    private val uAlphaHandle                        = glGetUniformLocation(program, U_ALPHA)
    private val uTextureUnitHandle                  = glGetUniformLocation(program, U_TEXTURE_UNIT)

    /**
     * Public so that an object's bindData, as in StarGL, can point its interleaved vertex data at
     * these inputs.
     */
    val aPositionHandle                             = glGetAttribLocation(program, A_POSITION)
    val aColorHandle                                = glGetAttribLocation(program, A_COLOR)
    val aTranslateHandle                            = glGetAttribLocation(program, A_TRANSLATE)
    val aSizeHandle                                 = glGetAttribLocation(program, A_SIZE)
    val aTimeHandle                                 = glGetAttribLocation(program, A_TIME)

    // increaseX drifts the clouds sideways and alpha dims them; textureUnit is the unit that
    // textureId is bound to. Call useProgram first.
    fun setUniforms(matrix: FloatArray, increaseX: Float, alpha: Float, textureId: Int, textureUnit: Int) {
        glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)
        glUniform1f(uIncreaseXHandle, increaseX)
        glUniform1f(uAlphaHandle, alpha)

        // The unit is the caller's choice: textureUnit 2 activates GL_TEXTURE2, binds textureId
        // there and sets the sampler to 2, so both always name the same unit.
        glActiveTexture(GL_TEXTURE0 + textureUnit)
        glBindTexture(GL_TEXTURE_2D, textureId)
        glUniform1i(uTextureUnitHandle, textureUnit)
    }
}
