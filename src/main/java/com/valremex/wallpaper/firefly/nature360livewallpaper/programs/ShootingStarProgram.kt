/*
 * Fetches the shooting-star shader's locations when built. setUniforms binds two textures and sets
 * the matrix, shift, size, slot index and large-star flag for one draw; the four a-handles serve
 * an object's bindData.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.programs

import android.content.Context
import android.opengl.GLES20.*

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram

class ShootingStarProgram(context: Context, resVertex : Int, resFragment: Int)
    : ShaderProgram(context, resVertex, resFragment) {

    private val uMatrixHandle                       = glGetUniformLocation(program, U_MATRIX)
    private val uTextureUnitHandle                  = glGetUniformLocation(program, U_TEXTURE_UNIT)
    private val uTextureUnit1Handle                 = glGetUniformLocation(program, U_TEXTURE_UNIT1)
    private val uIncreaseXHandle                    = glGetUniformLocation(program, U_INCREASEX)
    private val uTimeHandle                         = glGetUniformLocation(program, U_TIME)
    private val uSizeHandle                         = glGetUniformLocation(program, U_SIZE)
    private val uDrawShootingLagerHandle            = glGetUniformLocation(program, U_DRAWSHOOTINGLAGER)

    val aPositionHandle                             = glGetAttribLocation(program, A_POSITION)
    val aColorHandle                                = glGetAttribLocation(program, A_COLOR)
    val aTypeDrawHandle                             = glGetAttribLocation(program, A_TYPE_DRAW_SHOOTING)
    val aTimeHandle                                 = glGetAttribLocation(program, A_TIME)

    // Only the slot whose a_Time equals indexDraw is drawn, moved by increaseX. drawLager 1 adds
    // the second texture for the large star. Call useProgram first.
    fun setUniforms(matrix: FloatArray, textureId: Int, textureId1: Int, increaseX: Float, indexDraw: Int,
                    size: Float, drawLager: Int) {
        glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)

        // The first texture goes on unit 0 with its sampler set to 0, the second on unit 1 with
        // sampler 1; after this call unit 1 is the active unit.
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, textureId)
        glUniform1i(uTextureUnitHandle, 0)

        glActiveTexture(GL_TEXTURE1)
        glBindTexture(GL_TEXTURE_2D, textureId1)
        glUniform1i(uTextureUnit1Handle, 1)

        glUniform1f(uIncreaseXHandle, increaseX)
        // The slot index is sent through glUniform1f as a float, so indexDraw 3 becomes 3.0 to
        // compare with the float a_Time.
        glUniform1f(uTimeHandle, indexDraw.toFloat())
        glUniform1f(uSizeHandle, size)
        // Passed unchanged as an int uniform; any value is accepted here.
        glUniform1i(uDrawShootingLagerHandle, drawLager)
    }
}
