/*
 * Holds the firefly shader's locations, fetched once at construction. The seven a-handles serve an
 * object's bindData, and setUniforms sets what the shader reads per frame: matrix, path angle,
 * glow time, size scale, speed, direction flag and texture.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.programs

import android.content.Context
import android.opengl.GLES20.*

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram

class FireFlyProgram(context: Context, resVertex : Int, resFragment: Int)
    : ShaderProgram(context, resVertex, resFragment) {

    /**
     * Each uniform is looked up by name; a name absent from the linked program gives -1, which
     * GL's uniform calls ignore.
     */
    private val uMatrixHandle                       = glGetUniformLocation(program, U_MATRIX)
    private val uAngleHandle                        = glGetUniformLocation(program, U_ANGLE)
    private val uTimeHandle                         = glGetUniformLocation(program, U_TIME)
    private val uScaleSizeHandle                    = glGetUniformLocation(program, U_SCALESIZE)
    private val uSpeedHandle                        = glGetUniformLocation(program, U_SPEED)
    private val uReverseHandle                      = glGetUniformLocation(program, U_REVERSEFLY)
    private val uTextureUnitHandle                  = glGetUniformLocation(program, U_TEXTURE_UNIT)

    val aPositionHandle                             = glGetAttribLocation(program, A_POSITION)
    val aColorHandle                                = glGetAttribLocation(program, A_COLOR)
    val aTimeHandle                                 = glGetAttribLocation(program, A_TIME)
    val aPhiHandle                                  = glGetAttribLocation(program, A_PHI)
    val aSpeedHandle                                = glGetAttribLocation(program, A_SPEED)
    val aTypeHandle                                 = glGetAttribLocation(program, A_TYPE)
    val aSizeHandle                                 = glGetAttribLocation(program, A_SIZE)

    // angle turns the fireflies along their paths, time (0 to 2 and back, rising while reverse is
    // true) makes them glow. Call useProgram first.
    fun setUniforms(matrix: FloatArray, angle: Float, time: Float, scaleSize: Float, speed: Float,
                    reverse: Boolean, textureId: Int) {
        // The matrix is uploaded as given, column-major, with no transpose.
        glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)
        glUniform1f(uAngleHandle, angle)
        glUniform1f(uTimeHandle, time)
        glUniform1f(uScaleSizeHandle, scaleSize)
        glUniform1f(uSpeedHandle, speed)
        // GLSL ES 2.0 booleans are set through the integer call, so the flag goes as 1 or 0.
        glUniform1i(uReverseHandle, if (reverse) 1 else 0)

        // Texture unit 0 is fixed here, and the sampler is set to 0 to match.
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, textureId)
        glUniform1i(uTextureUnitHandle, 0)
    }
}
