/*
 * Draws at most one shooting star at a time, picked at random from a pool of 21 positions. During
 * the first 21 frames, onDraw adds one position per frame from Utils.creatPointShooting and passes
 * count as its index. A star is picked when the whole part of Utils.timeCurrent is a multiple of
 * 10 and none is active. It then streaks and shrinks until a limit is passed, and then
 * indexShootingDraw returns to -1 so another can be picked. The constructor loads GL resources, so
 * a GL context must be current.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.Matrix

import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.ShootingStarGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.ShootingStarProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.AssetReader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.TextureLoader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Utils

import kotlin.random.Random

class ShootingStar(context: Context,pathshottingStar:String) {
    private var program: ShootingStarProgram? = null
    private var shottingStar: ShootingStarGL? = null
    private var textureId = 0
    private var count = 0
    private var size = 1.0f
    private var increaseX = 0.0f
    private var scale = 1.0f
    private var isdraw = false
    private var max = 21
    private var indexShootingDraw = -1

    init {
        program =
            ShootingStarProgram(
                context,
                R.raw.shootingstar_vertex_shader,
                R.raw.shootingstar_fragment_shader
            )
        shottingStar = ShootingStarGL(Color.rgb(255, 255, 255), max)

        textureId =
            TextureLoader.loadTexture(AssetReader.getBitmapFromAsset(context, pathshottingStar)!!)
        // The size comes from a dimension resource in pixels, so it follows the screen density.
        size = context.resources.getDimensionPixelSize(R.dimen._40sdp).toFloat()
    }

    fun onDraw(viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        // Filling stops once count reaches max, so the pool holds indexes 0 to 20.
        if (count < max) {
            shottingStar?.addPosition(Utils.creatPointShooting(), count.toFloat(), 0f)
            count++
        }
        checkDrawShootingStar()
        if (!isdraw) return
        // increaseX gains 30/37 per frame, so it passes 30 after about 37 frames. scale loses 1/30
        // per frame and goes below 0 first, on the 30th frame, which ends the star.
        increaseX += 30f / 37f
        scale -= 1f / 30f
        // The reset runs before the draw, so the frame that ends a star is still drawn, with
        // increaseX 0, scale 1 and index -1.
        if (increaseX > 30 || scale < 0) {
            increaseX = 0f;scale = 1f
            isdraw = false;indexShootingDraw = -1
        }

        val modelMatrixShooting = FloatArray(16)
        Matrix.setIdentityM(modelMatrixShooting, 0)
        Matrix.translateM(modelMatrixShooting, 0, 0f, 0f, -1.0f)
        // The model matrix places the stars at (0, 10, -1), above the scene.
        Matrix.translateM(modelMatrixShooting, 0, 0f, 10f, 0f)
        val viewMatrixShooting = FloatArray(16)

        Matrix.multiplyMM(viewMatrixShooting, 0, viewMatrix, 0, modelMatrixShooting, 0)
        Matrix.multiplyMM(viewMatrixShooting, 0, projectionMatrix, 0, viewMatrixShooting.clone(), 0)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending, so the star's texture brightens whatever lies behind it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        program?.apply {
            useProgram()
            setUniforms(
                viewMatrixShooting,
                textureId,
                textureId,
                increaseX,
                indexShootingDraw,
                size * scale,
                0
            )
        }
        shottingStar?.apply {
            bindData(program!!)
            draw()
        }
        GLES20.glDisable(GLES20.GL_BLEND)

    }

    /**
     * Starting only when indexShootingDraw is -1 keeps a running star from being replaced. A new
     * one can start at once after a reset, as long as the whole part of timeCurrent is still a
     * multiple of 10 (0 included).
     */
    fun checkDrawShootingStar() {
        if (Utils.timeCurrent.toInt() % 10 == 0) {
            if (indexShootingDraw == -1) {
                isdraw = true
                // Random.nextInt(max) gives an index from 0 to 20, which matches the filled pool.
                indexShootingDraw = Random.nextInt(max)
            }
        }
    }
}
