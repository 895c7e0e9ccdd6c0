/*
 * Animates a group of butterfly point sprites that flip through textures like a flipbook. The
 * constructor builds the shader program, a sprite buffer for numberButterfly sprites, and one
 * texture per bitmap in the "butterflies" asset folder. Each onDraw advances a shared angle and
 * spawns sprites at fixed frame intervals. When the angle reaches 300 it clears the sprites and
 * starts again. It then draws with additive blending and steps the texture frame index, so it
 * issues GL calls and needs a current GL context.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20.*
import android.opengl.Matrix

import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.ButterfliesGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.ButterflyProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.AssetReader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.TextureLoader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Utils

class Butterflies(private var context : Context, numberButterfly : Int) {

    /**
     * Serves both as the spawn interval in frames and as the angle at which the animation
     * restarts.
     */
    private val LIMITRESET  = 300
    private var maxButterflies = numberButterfly
    private var countbutterfly = 0
    private var indexbutterfly = 0
    private var angle = 0f
    private var butterflyProgram : ButterflyProgram? = null
    private var butterfliesGL : ButterfliesGL? = null

    private var maxSize = 0
    private var minSize = 0

    /**
     * MAX_BUTTERFLIES is computed once from SPEED when the object is first used, so changing SPEED
     * later does not update it.
     */
    companion object {
        //default 5
        var SPEED = 5
        //default 35
        var MAX_BUTTERFLIES = 7 * SPEED
    }

    private var butterflyTexture : IntArray? = null
    init {
        butterflyProgram = ButterflyProgram(context, R.raw.butterfly_vertex_shader, R.raw.butterfly_fragment_shader);
        butterfliesGL = ButterfliesGL(Color.rgb(255, 255, 255), maxButterflies)
        butterflyTexture = TextureLoader.loadTextures(AssetReader.getBitmapsFromAsset(context, "butterflies"))

        // Pixel size range passed to each new sprite; addSprite receives minSize before maxSize.
        maxSize = context.resources.getDimensionPixelSize(R.dimen._15sdp)
        minSize = context.resources.getDimensionPixelSize(R.dimen._10sdp)
    }

    fun onDraw(viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        //Update
        angle += 0.06283186f

        // Adds one sprite every 300 frames until maxButterflies * 300 frames; with 7 the spawns
        // fall at frames 0, 300, ... 1800.
        if (countbutterfly < maxButterflies * LIMITRESET) {
            // At 0.06283186 per frame the angle needs about 4775 frames to reach 300, so with 7
            // sprites all spawns are done by frame 1800, well before the reset.
            if (countbutterfly % LIMITRESET == 0) {
                butterfliesGL?.addSprite(Utils.creatPointSprite(), angle, minSize, maxSize)
            }
            countbutterfly++
        }

        // Clears the buffer and restarts the counter, so spawning starts again from one sprite.
        if (angle >= LIMITRESET) {
            countbutterfly = 0
            angle = 0f
            butterfliesGL?.clearArrayData()
        }
        //Init Matrix
        val model = FloatArray(16)
        Matrix.setIdentityM(model, 0)
        Matrix.translateM(model, 0, 0f, 0f, -1f)
        // The two translations combine into a single offset of (-60, 5, -1).
        Matrix.translateM(model, 0, -60f, 5f, 0f)

        val modelViewProject = FloatArray(16)
        Matrix.multiplyMM(modelViewProject, 0, viewMatrix, 0, model, 0)
        // The product is cloned because Matrix.multiplyMM gives undefined results when the output
        // overlaps an input.
        Matrix.multiplyMM(modelViewProject, 0, projectionMatrix, 0, modelViewProject.clone(), 0)

        //Draw
        glEnable(GL_BLEND);
        // GL_ONE, GL_ONE adds sprite color onto the frame, so black texels leave the background
        // unchanged.
        glBlendFunc(GL_ONE, GL_ONE);
        butterflyProgram?.useProgram()
        // The angle is already below 300 here, so the modulo leaves it unchanged. With defaults,
        // indexbutterfly runs from 0 to 35, so the texture index runs from 0 to 7. Each texture is
        // held for 5 frames except index 7, which is held for 1. The array therefore needs at
        // least MAX_BUTTERFLIES / SPEED + 1 entries.
        butterflyProgram?.setUniforms(modelViewProject, angle %  LIMITRESET, butterflyTexture!![indexbutterfly / SPEED])
        butterfliesGL?.bindData(butterflyProgram!!)
        butterfliesGL?.draw()
        glDisable(GL_BLEND)

        indexbutterfly++
        if (indexbutterfly > MAX_BUTTERFLIES) {
            indexbutterfly = 0
        }

    }
}
