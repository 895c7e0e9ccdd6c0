/*
 * Draws a field of point-sprite stars with additive blending and runs a repeating twinkle
 * animation over them. The constructor loads the shader program, a default star texture and a
 * sequence of light textures, and sizes the StarGL buffer to maxStar. Each onDraw call adds one
 * more star until the buffer is full, builds the model-view-projection matrix, and then calls
 * timeStarLight before choosing which light texture to bind. indexStar and isDrawLight carry the
 * light cycle from frame to frame: timeStarLight starts a cycle and refreshes timeLight, and
 * onDraw advances the cycle and resets it.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.Matrix
import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.StarGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.StarProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.AssetReader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.TextureLoader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Utils
import kotlin.random.Random

class Stars(context: Context, star: String, folder: String, maxStar: Int) {
    private var context: Context

    private var program: StarProgram
    private var textureIdDefault = 0
    /**
     * One texture per light frame; onDraw indexes this array with values from 0 up to 7, so the
     * folder must yield at least eight bitmaps.
     */
    private var textureIdLight: IntArray
    private var starGL: StarGL
    private var maxStar: Int = 0
    /**
     * Frame counter of the current light cycle, running from 0 up to 2 * MAX_STAR; it stays 0
     * while no cycle is running.
     */
    private var indexStar = 0
    private var currentStar = 0
    /**
     * Four values sent to the shader every frame: all -200 while idle, otherwise random values
     * chosen at the start of a cycle.
     */
    private var timeLight: FloatArray
    private var isDrawLight = false
    private val minSize: Int
    private val maxSize: Int

    init {
        this.context = context
        this.maxStar = maxStar

        program = StarProgram(this.context, R.raw.star_vertex_shader, R.raw.star_fragment_shader)

        textureIdDefault =
            TextureLoader.loadTexture(
                AssetReader.getBitmapFromAsset(this.context, star)!!
            )

        textureIdLight = TextureLoader.loadTextures(
            AssetReader.getBitmapsFromAsset(this.context, folder)
        )

        starGL =
            StarGL(
                Color.rgb(255, 255, 255),
                this.maxStar
            )

        timeLight = FloatArray(4)

        maxSize =
            this.context.resources.getDimensionPixelSize(R.dimen._16sdp)
        minSize =
            this.context.resources.getDimensionPixelSize(R.dimen._10sdp)
    }

    fun onDraw(viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        // create star
        if (currentStar < this.maxStar) {
            // Only one star is added per frame, so the field fills gradually over maxStar frames
            // and then stays fixed.
            this.starGL.addStar(
                Utils.creatPointStar(),
                minSize,
                maxSize
            )
            currentStar++
        }

        // Translate the stars to the right place in the scene.
        val starModelMatrix = FloatArray(16)
        Matrix.setIdentityM(starModelMatrix, 0)
        Matrix.translateM(starModelMatrix, 0, 0f, 0f, -1f)

        // Assemble all the previous transformations
        val starMVP = FloatArray(16)
        Matrix.multiplyMM(starMVP, 0, viewMatrix, 0, starModelMatrix, 0)
        Matrix.multiplyMM(
            starMVP, 0, projectionMatrix, 0, starMVP.clone(), 0
        )

        GLES20.glEnable(GLES20.GL_BLEND)
        // GL_ONE, GL_ONE adds each star's colour to what is already drawn, so overlapping stars
        // brighten instead of covering each other.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        timeStarLight()
        // The light frame rises during the first cycle and falls during the second.
        val numOfStar = 1 + indexStar / MAX_STAR
        val currentLight: Int
        // With MAX_STAR 28 and SPEED 4, indexStar 10 gives frame 10 / 4 = 2, indexStar 30 falls in
        // the second half and gives (28 - 2) / 4 = 6, indexStar 28 gives 7, and indexStar 56 gives
        // 0.
        currentLight = if (numOfStar == 2) {
            (MAX_STAR - (indexStar % MAX_STAR)) / SPEED
        } else {
            (indexStar % MAX_STAR) / SPEED
        }
        program.useProgram()
        program.setUniforms(
            starMVP, timeLight, textureIdDefault,
            textureIdLight[currentLight]
        )

        starGL.bindData(program)
        starGL.draw()

        GLES20.glDisable(GLES20.GL_BLEND)
        if (isDrawLight) {
            // indexStar advances only while a cycle runs; once it passes 56 the cycle ends and the
            // counter returns to 0, so one cycle spans 57 frames.
            indexStar++
            if (indexStar > 2 * MAX_STAR) {
                isDrawLight = false
                indexStar = 0
            }
        }
    }

    fun timeStarLight() {
        // Any frame whose integer Utils.timeCurrent is divisible by 7 starts a cycle, and if that
        // still holds when a cycle ends, a new one starts on the next frame.
        if (Utils.timeCurrent.toInt() % 7 == 0) {
            isDrawLight = true
        }
        // Values are drawn only on the first frame of a cycle, while indexStar is 0, and later
        // frames reuse them; the ranges exclude their upper bounds, so timeLight[0] < timeLight[1]
        // < timeLight[2] < timeLight[3].
        if (isDrawLight && indexStar == 0) {
            timeLight[0] = Random.nextInt(-100, -50).toFloat()
            timeLight[1] = Random.nextInt(-50, 0).toFloat()
            timeLight[2] = Random.nextInt(0, 50).toFloat()
            timeLight[3] = Random.nextInt(50, 100).toFloat()
        } else if (!isDrawLight) {
            timeLight[0] = -200f
            timeLight[1] = -200f
            timeLight[2] = -200f
            timeLight[3] = -200f
        }
    }

    companion object {
        /**
         * SPEED is the number of frames each light texture stays on screen, and MAX_STAR (28) is
         * the frame length of each half of the cycle.
         */
        val SPEED = 4

        val MAX_STAR = SPEED * 7
    }
}
