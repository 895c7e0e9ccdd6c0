/*
 * Draws a swarm of fireflies with additive blending. The constructor creates the shader program,
 * the vertex data holder and the texture, so it must run while a GL context is current. Each
 * onDraw call first matches the firefly count to the requested value. It then moves a time value
 * back and forth between 0 and 2 and adds at most one new firefly, until count reaches
 * maxFireflies. Last, it builds the combined matrix and issues the draw.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log

import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.FireFliesGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.FireFlyProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.AssetReader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.TextureLoader

class Fireflies(private val context: Context, var maxFireflies: Int) {
    private var fireFlyProgram: FireFlyProgram? = null
    private var fireFliesGL: FireFliesGL? = null

    private var textureIdFireFly = 0
    private var count = 0

    private var isIncrease = true
    private var timeCurrent = 0f
    private var timeAdd = 0f
    private var scaleSize = 1f
    private var angle = 0f

    init {
        fireFlyProgram = FireFlyProgram(context, R.raw.firefly_vertex_shader, R.raw.firefly_fragment_shader)
        fireFliesGL = FireFliesGL(maxFireflies, 1.5f, Constants.SIZE_FIREFLY_MIN)

        textureIdFireFly = TextureLoader.loadTexture(AssetReader.getBitmapFromAsset(context, "obj/firefly.png")!!)
    }

    fun onDraw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        maxFirefliesCache: Int,
        sizeFirefliesCache: Float,
        speed: Float,
        decrease: Int
    ) {

        // Ratio to the minimum size: a requested size of twice Constants.SIZE_FIREFLY_MIN gives 2.
        scaleSize = sizeFirefliesCache / Constants.SIZE_FIREFLY_MIN
        handleChangeNumberFirefly(maxFirefliesCache, decrease)

        // timeCurrent moves by 0.01 per frame and turns around at 2 and at 0, so each sweep takes
        // about 200 frames.
        if (timeCurrent >= 2f) isIncrease = false
        if (timeCurrent <= 0f) isIncrease = true
        timeCurrent += if (isIncrease) 0.01f else -0.01f

        if (count < maxFireflies) {
            // timeAdd restarts every 100 fireflies, so the added ones get offsets 0, 0.01 … 0.99
            // in repeating groups.
            if (count % 100 == 0) timeAdd = 0f
            fireFliesGL?.addFireFlys(
                Color.rgb(255, 255, 255),
                timeAdd
            )
            count++
            timeAdd += 0.01f
        }

        // At this rate angle makes one full turn every 600 frames.
        angle += 0.010471975f //pi/300
        val modelMatrixFireFly = FloatArray(16)
        Matrix.setIdentityM(modelMatrixFireFly, 0)
        Matrix.translateM(modelMatrixFireFly, 0, 0f, 0f, -1.0f)
        // The model matrix places the fireflies at (0, -10, -1) before the view and projection are
        // applied.
        Matrix.translateM(modelMatrixFireFly, 0, 0f, -10f, 0f)
        val viewMatrixFireFly = FloatArray(16)

        Matrix.multiplyMM(viewMatrixFireFly, 0, viewMatrix, 0, modelMatrixFireFly, 0)
        // The second product uses a copy of the array, because multiplyMM must not write into one
        // of its own inputs.
        Matrix.multiplyMM(viewMatrixFireFly, 0, projectionMatrix, 0, viewMatrixFireFly.clone(), 0)

        GLES20.glEnable(GLES20.GL_BLEND)
        // GL_ONE, GL_ONE adds each fragment to what is already drawn, so overlapping fireflies get
        // brighter.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        fireFlyProgram?.useProgram()
        fireFlyProgram?.setUniforms(
            viewMatrixFireFly,
            angle,
            timeCurrent,
            scaleSize,
            speed,
            isIncrease,
            textureIdFireFly
        )
        fireFliesGL?.bindData(fireFlyProgram!!)
        fireFliesGL?.draw()
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Growing adds exactly the difference. Shrinking removes only decrease items and does nothing
     * while decrease is 0. For example, maxFireflies 50, cache 30 and decrease 20 give 30. count
     * is then also set to 30, so onDraw adds no new fireflies afterwards.
     */
    fun handleChangeNumberFirefly(maxFirefliesCache: Int, decrease: Int) {
        if (maxFirefliesCache > maxFireflies) {
            fireFliesGL?.combineArray(maxFirefliesCache - maxFireflies)
            maxFireflies = maxFirefliesCache
        } else if (maxFirefliesCache < maxFireflies) {
            if (decrease > 0) {
                fireFliesGL?.divArray(decrease)
                maxFireflies -= decrease
                count = maxFireflies
                Log.e("DEBUG", "decrease $maxFireflies")
            }
        }
    }
}
