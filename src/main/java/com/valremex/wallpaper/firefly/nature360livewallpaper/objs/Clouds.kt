/*
 * Draws a layer of cloud sprites that sweep back and forth and pulse in intensity. angle and alpha
 * change together every frame. Their shared direction flips each time alpha leaves ±LIMITALPHA, so
 * angle swings across about ±LIMITX. One cloud is added per frame until maxCloud exist. Each frame
 * then builds the model-view-projection matrix and draws with additive blending.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20.*
import android.opengl.Matrix

import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.CloudsGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.CloudProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.AssetReader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.TextureLoader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Utils

class Clouds (context : Context, private var maxCloud : Int, pathCloud : String, private val LIMITX : Float, private val LIMITALPHA : Float) {
    /**
     * Starts at the negative end so the first sweep runs upward.
     */
    private var angle : Float = -1f * LIMITX
    private val increaseAngle = 0.06f
    private var increaseAlpha = 0f

    private var alpha : Float = -1f * LIMITALPHA
    private var isIncrease : Boolean = true
    /**
     * Number of clouds added so far; it stops growing at maxCloud.
     */
    var count = 0
    private var program : CloudProgram? = null
    private var cloudGL : CloudsGL? = null

    private var maxSize = 0
    private var minSize = 0

    private var cloudTexture = 0

    init {
        program = CloudProgram(context, R.raw.cloud_vertex_shader, R.raw.cloud_fragment_shader);
        cloudGL = CloudsGL(Color.rgb(255, 255, 255), maxCloud)
        cloudTexture = TextureLoader.loadTexture(AssetReader.getBitmapFromAsset(context, pathCloud)!!)

        maxSize = context.resources.getDimensionPixelSize(R.dimen._150sdp)
        // Sizes of 149sdp and 150sdp make all clouds nearly the same size.
        minSize = context.resources.getDimensionPixelSize(R.dimen._149sdp)

        // Scales the alpha step so alpha covers its range in the same frames that angle covers its
        // own. For example, LIMITX = 30 and LIMITALPHA = 1 give 0.06 × 1 / 30 = 0.002. A full
        // sweep of 60 / 0.06 = 1000 frames then moves alpha by 2. A LIMITX of zero makes the step
        // infinite or NaN.
        increaseAlpha = increaseAngle * LIMITALPHA /LIMITX
    }

    fun onDraw(viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        if (isIncrease) {
            angle += increaseAngle
            alpha += increaseAlpha
        } else {
            angle -= increaseAngle
            alpha -= increaseAlpha
        }

        // Runs after the step, so alpha can pass the limit by one step before the direction flips
        // and pulls it back.
        reset()

        if (count < maxCloud) {
            cloudGL?.addCloud(Utils.creatPointCloud(), minSize, maxSize, 0f)
            count++
        }

        val model = FloatArray(16)
        Matrix.setIdentityM(model, 0)
        Matrix.translateM(model, 0, 0f, 0f, -1f)
        Matrix.translateM(model, 0, 0f, 5f, 0f)

        val modelViewProject = FloatArray(16)
        Matrix.multiplyMM(modelViewProject, 0, viewMatrix, 0, model, 0)
        Matrix.multiplyMM(modelViewProject, 0, projectionMatrix, 0, modelViewProject.clone(), 0)

        glEnable(GL_BLEND)
        glBlendFunc(GL_ONE, GL_ONE)
        program?.useProgram()
        // The value passed runs from 2 mid-sweep up to about LIMITALPHA + 2 at either end.
        program?.setUniforms(modelViewProject, angle, Math.abs(alpha) + 2, cloudTexture, 0)
        cloudGL?.bindData(program!!)
        cloudGL?.draw()
        glDisable(GL_BLEND)

    }

    /**
     * Only flips direction and resets no values, so both quantities stay bounded by reversing.
     */
    fun reset() {
        if (alpha > LIMITALPHA || alpha < -1 * LIMITALPHA) {
            isIncrease = !isIncrease
        }
    }

}
