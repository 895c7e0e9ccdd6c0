/*
 * Uploads a skybox shader's inputs. Uniform and position-attribute locations are fetched once,
 * when the object is constructed. setUniforms then loads a 4x4 matrix, binds two cube-map textures
 * to units 0 and 1, and sets brightness, contrast, time and the day flag. useProgram must be
 * called before setUniforms, or the values go to another program.
 */
package com.jalrivel.livewallpaper_skybox.programs

import android.content.Context
import android.opengl.GLES20.*

class SkyboxProgram(context: Context, resVertex : Int, resFragment: Int)
    : ShaderProgram(context, resVertex, resFragment){


    // If a name is missing from the shader or the compiler drops it as unused, its handle here is
    // -1.
    private val uMatrixHandle                       = glGetUniformLocation(program, U_MATRIX)
    val uIsDayNightHandle                           = glGetUniformLocation(program, U_ISDAYNIGHT)
    val uTextureUnitHandle                          = glGetUniformLocation(program, U_TEXTURE_UNIT)
    val uTextureUnitBlendHandle                     = glGetUniformLocation(program, U_TEXTURE_UNIT_BLEND)
    var uBrighnessHandle                            = glGetUniformLocation(program, U_BRIGHNESS)
    var uContrastHandle                             = glGetUniformLocation(program, U_CONTRAST)
    var uTimeHandle                                 = glGetUniformLocation(program, U_TIME)

    // Exposed for the caller that supplies vertex data; it is -1 if a_Position is absent.
    val aPositionHandle                             = glGetAttribLocation(program, A_POSITION)


    // textureId needs at least two entries: index 0 feeds the base sampler and index 1 the blend
    // sampler. A shorter array throws ArrayIndexOutOfBoundsException.
    fun setUniforms(matrix: FloatArray, brighness: Float, contrast: Float, time: Float, isDay: Int, textureId: IntArray){
        glUniformMatrix4fv(uMatrixHandle, 1, false, matrix,0)

        // glActiveTexture must come before glBindTexture so the cube map lands on unit 0. The
        // sampler uniform then receives the unit index, 0, not the texture id.
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_CUBE_MAP,textureId[0])
        glUniform1i(uTextureUnitHandle, 0)

        glActiveTexture(GL_TEXTURE1)
        glBindTexture(GL_TEXTURE_CUBE_MAP,textureId[1])
        glUniform1i(uTextureUnitBlendHandle, 1)

        //Shader
        glUniform1f(uBrighnessHandle, brighness)
        glUniform1f(uContrastHandle, contrast)
        glUniform1f(uTimeHandle, time)
        glUniform1i(uIsDayNightHandle, isDay)
    }
}
