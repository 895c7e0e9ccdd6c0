/*
 * Uploads per-draw values for the sun and the moon to one shader program: a matrix, a texture on
 * unit 0 and a size uniform. The two setUniforms overloads differ only in the size. The sun's size
 * comes from getSizeSun for the given time, and the moon's is a fixed pixel size. The program must
 * be current when either overload is called.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.programs

import android.content.Context
import android.opengl.GLES20
import android.util.Log

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.R

class SunMoonProgram(context: Context, resVertex : Int, resFragment: Int) : ShaderProgram(context,resVertex,resFragment) {
    private val uMatrixHandle = GLES20.glGetUniformLocation(program, U_MATRIX)
    val uSizeHandle = GLES20.glGetUniformLocation(program,U_SIZE)
    val uAngleHandle = GLES20.glGetUniformLocation(program,U_ANGLE)
    val uReverseHandle = GLES20.glGetUniformLocation(program,U_REVERSEFLY)
    val uTextureHandle = GLES20.glGetUniformLocation(program, U_TEXTURE_UNIT)
    val aPositionHandle = GLES20.glGetAttribLocation(program, A_POSITION)
    val aColorHandle = GLES20.glGetAttribLocation(program, A_COLOR)
    val aTypeHandle = GLES20.glGetAttribLocation(program, A_TYPE)



    private val sizeMoon:Float
    private val sizeSun:Float
    /**
     * Both sizes are pixel sizes read once from dimension resources at construction.
     */
    init {
        sizeMoon = context.resources.getDimensionPixelSize(R.dimen._110sdp).toFloat()
        sizeSun = context.resources.getDimensionPixelSize(R.dimen._130sdp).toFloat()
        Log.e("SCREEN_","${sizeMoon}\t${sizeSun}")

    }


    public fun setUniforms(matrix: FloatArray , timeSun : Long, textureId : Int) {
        //Sun
        GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(uTextureHandle,0)
        // The size changes with timeSun, so this overload must be called again whenever the time
        // changes.
        GLES20.glUniform1f(uSizeHandle, getSizeSun(timeSun))
    }

    public fun setUniforms(matrix: FloatArray, textureId : Int) {

        //MOon
        GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(uTextureHandle,0)
        GLES20.glUniform1f(uSizeHandle, sizeMoon)
    }

     /**
      * timeSunRise is the truncated hour count of timeSun minus 3600. For 0 to 6 the first branch
      * uses float division over a 21600 window. For example, timeSun 3600 gives sizeSun + 100,
      * clamped to sizeSun, and 28799 gives about sizeSun - 16.7. Otherwise the Long division
      * truncates, so the size moves in whole steps of 100; timeSun 0 gives sizeSun - 100. The
      * final check keeps the result at or below sizeSun.
      */
     public fun getSizeSun(timeSun: Long): Float {
        val rangSizeOut = 100
        val deltaTime = 3600L * 6L
        var size:Float
        val timeSunRise = (timeSun - (3600L * 1L)) / 3600
        var timeHour = 0L
        var timeSunSet = 6L
        size = if(timeHour <= timeSunRise && timeSunSet >= timeSunRise)
            sizeSun + ((deltaTime - (timeSun - (3600L * 1L))).toFloat() / (3600 * 6)) * rangSizeOut
        else
            sizeSun + ((timeSun - (3600L * 7L)) / (3600 * 6)) * rangSizeOut
        if(size > sizeSun)
            size = sizeSun

        return size
    }


}
