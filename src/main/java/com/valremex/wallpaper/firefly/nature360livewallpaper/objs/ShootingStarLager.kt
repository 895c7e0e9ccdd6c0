/*
 * Draws one large shooting star at the fixed point (-13, 15, -60), using textures from a folder.
 * It starts when the whole part of Utils.timeCurrent is a multiple of 18. Over about 30 drawn
 * frames, increaseX grows by 1 and scale shrinks by 1/30 each frame. It then stays hidden until
 * that whole second has passed, and then it resets. The constructor loads GL resources, so a GL
 * context must be current.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log

import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.ShootingStarGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.ShootingStarProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.AssetReader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Geometry
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.TextureLoader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Utils

class ShootingStarLager(context: Context, pathshottingStar: String) {
    private var program: ShootingStarProgram? = null
    private var shottingStar: ShootingStarGL? = null
    /**
     * Entries 0 and 3 are passed to the shader, so the folder must give at least four bitmaps.
     */
    private var textureIds = intArrayOf()
    private var count = 0
    private var max = 1
    private var size = 0.0f

    private var increaseX = 0.0f
    private var scale = 1.0f
    private var isdraw = false
    private var indexShootingDraw = 0

    private var currentshottingStar = 0

    init {
        program =
            ShootingStarProgram(
                context,
                R.raw.shootingstar_vertex_shader,
                R.raw.shootingstar_fragment_shader
            )
        shottingStar = ShootingStarGL(Color.rgb(255, 255, 255), max)
        textureIds =
            TextureLoader.loadTextures(AssetReader.getBitmapsFromAsset(context, pathshottingStar))
        // The only position is added once here, matching max = 1, so indexShootingDraw is always
        // 0.
        shottingStar?.addPosition(Geometry.Point(-13f, 15f, -60f), count.toFloat(), 0f)
        count++
        size = context.resources.getDimensionPixelSize(R.dimen._50sdp).toFloat()
    }

    fun onDraw(viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        val time = Utils.timeCurrent.toInt()
        checkDrawShootingStar(time)
        // The reset waits until time is no longer a multiple of 18. Otherwise a star that ended at
        // second 18 would restart at once in that same second. For example, it starts at 18, ends
        // after 30 frames, stays hidden while time is 18, resets at 19 and starts again at 36.
        if (scale < 0 && time % 18 != 0) {
            isdraw = false
            scale = 1f
            increaseX = 0f
        }
        if (!isdraw) return
        indexShootingDraw = 0
        increaseX += 1f
        scale -= 1f / 30f
        // Once scale is below 0 the star is no longer drawn while it waits for the reset.
        if (scale < 0) return
        val modelMatrixShooting = FloatArray(16)
        Matrix.setIdentityM(modelMatrixShooting, 0)
        Matrix.translateM(modelMatrixShooting, 0, 0f, 0f, -1.0f)
        Matrix.translateM(modelMatrixShooting, 0, 0f, 10f, 0f)
        val viewMatrixShooting = FloatArray(16)

        Matrix.multiplyMM(viewMatrixShooting, 0, viewMatrix, 0, modelMatrixShooting, 0)
        Matrix.multiplyMM(viewMatrixShooting, 0, projectionMatrix, 0, viewMatrixShooting.clone(), 0)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        program?.apply {
            useProgram()
            setUniforms(
                viewMatrixShooting,
                textureIds[0],
                textureIds[3],
                increaseX,
                indexShootingDraw,
                scale * size,
                1
            )
        }
        shottingStar?.apply {
            bindData(program!!)
            draw()
        }
        GLES20.glDisable(GLES20.GL_BLEND)
        // currentshottingStar rises by one on each drawn frame and wraps to 0 after passing
        // COUNT_SMOOTH_STAR, so it takes the values 0 to 15.
        currentshottingStar++
        if (currentshottingStar > COUNT_SMOOTH_STAR) currentshottingStar = 0
    }

    fun checkDrawShootingStar(time: Int) {
        if (time % 18 == 0 &&  !isdraw) {
            isdraw = true
            Log.e("DEBUG","start")
        }
    }

    companion object {
        var SPEED = 5
            private set
        /**
         * Computed once from SPEED when the companion is set up: 5 * 3 = 15.
         */
        var COUNT_SMOOTH_STAR = SPEED * 3
            private set
    }
}
