/*
 * Draws the sun and the moon as textured geometry with additive blending, placed by a time value
 * in seconds. The constructor builds one SunMoonGL and one SunMoonProgram that both bodies share,
 * and it loads three textures in the order sunrise, sun, moon. onDrawSun and onDrawMoon each
 * update the shared geometry with their own flag, build a model-view-projection matrix, set
 * uniforms and draw, so each call prepares the shared objects itself before drawing.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.Matrix
import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.SunMoonGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.SunMoonProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Geometry
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.TextureLoader

class SunMoon(
    context: Context,
    pathSunRise: String,
    pathSun: String,
    pathMoon: String
) {
    private var sm: SunMoonGL

    /**
     * Indices 0, 1 and 2 hold the sunrise, sun and moon textures, matching the order of the paths
     * passed to loadTextures.
     */
    private var textureIdSM = IntArray(2)
    private var smProgram: SunMoonProgram

    init {
        smProgram = SunMoonProgram(context, R.raw.sun_vertex_shader, R.raw.sun_fragment_shader)
        sm = SunMoonGL(
            Geometry.Point(10f, 10f, -80f), Color.rgb(255, 25, 25),
            Geometry.Point(-2f, 10f, -80f), Color.rgb(255, 255, 255)
        )
        textureIdSM =
            TextureLoader.loadTextures(context, arrayOf(pathSunRise, pathSun, pathMoon))
    }

    fun onDrawSun(viewMatrix: FloatArray, projectionMatrix: FloatArray, timeCurrent: Long) {
        // The shared SunMoonGL is updated with the sun flag before binding, because onDrawMoon
        // updates the same object with false.
        sm.updatePosition(timeCurrent, true)

        // Translate the sun to the right place in the scene.
        val sunModelMatrix = FloatArray(16)
        Matrix.setIdentityM(sunModelMatrix, 0)
        Matrix.translateM(sunModelMatrix, 0, 0f, 0f, -1f)
        // The sun turns about the x axis once every 86400 seconds, with an angle of zero at
        // timeCurrent 18000; for example, 39600 gives 360 * 21600 / 86400 = 90 degrees. The -50 y
        // offset on the next line is applied to the vertices before this rotation, so it acts as
        // the orbit radius.
        Matrix.rotateM(sunModelMatrix, 0, (360f * (timeCurrent - 18000)) / (24 * 60 * 60), 1f, 0f, 0f)
        Matrix.translateM(sunModelMatrix, 0, 0f, -50f, 0f)

        // Assemble all the previous transformations
        val sunMVP = FloatArray(16)
        Matrix.multiplyMM(sunMVP, 0, viewMatrix, 0, sunModelMatrix, 0)
        Matrix.multiplyMM(
            sunMVP, 0, projectionMatrix, 0, sunMVP.clone(), 0
        )

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)

        // Integer division turns seconds into whole hours: hours 6 and 17 (timeCurrent 21600 to
        // 25199 and 61200 to 64799) use the sunrise texture, and every other hour uses the plain
        // sun texture.
        val currentHour = (timeCurrent / 3600).toInt()
        if (currentHour == 6 || currentHour == 17) {
            smProgram.useProgram()
            smProgram.setUniforms(sunMVP, timeCurrent, textureIdSM[0])
        } else {
            smProgram.useProgram()
            smProgram.setUniforms(sunMVP, timeCurrent, textureIdSM[1])
        }

        sm.bindData(smProgram)
        sm.draw()

        GLES20.glDisable(GLES20.GL_BLEND)
    }

    fun onDrawMoon(viewMatrix: FloatArray, projectionMatrix: FloatArray, timeCurrent: Long) {
        // The moon gets a fixed offset with no time-based rotation, and its setUniforms overload
        // takes no time value.
        sm.updatePosition(timeCurrent, false)

        // Translate the moon to the right place in the scene.
        val moonModelMatrix = FloatArray(16)
        Matrix.setIdentityM(moonModelMatrix, 0)
        Matrix.translateM(moonModelMatrix, 0, 0f, 5f, -1f)

        // Assemble all the previous transformations
        val moonMVP = FloatArray(16)
        Matrix.multiplyMM(moonMVP, 0, viewMatrix, 0, moonModelMatrix, 0)
        Matrix.multiplyMM(
            moonMVP, 0, projectionMatrix, 0, moonMVP.clone(), 0
        )

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        // Sets the blend equation to addition, so the ONE, ONE factors sum the moon's colour with
        // what is already drawn.
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD)

        smProgram.useProgram()
        smProgram.setUniforms(moonMVP, textureIdSM[2])

        sm.bindData(smProgram)
        sm.draw()

        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
