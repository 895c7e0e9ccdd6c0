/*
 * Draws a cube-map sky around the viewer from two sets of cube faces, one from folderSkybox and
 * one from folderBlend. Each onDraw call replaces the given view matrix with a rotation-only one
 * built from the two angles, so the sky stays centred on the camera. The shader also gets the hour
 * as a fraction and a 1 or 0 day flag from isDay.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

import android.content.Context
import android.opengl.Matrix

import com.jalrivel.livewallpaper_skybox.programs.SkyboxProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.SkyboxGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.AssetReader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.DayNight
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.TextureLoader

class Skybox(
    context: Context,
    folderSkybox: String,
    folderBlend: String
) {
    private var skyboxProgram: SkyboxProgram? = null
    private var skyboxGL: SkyboxGL? = null
    private var skyboxTexture = IntArray(2)

    init {
        skyboxProgram = SkyboxProgram(context, R.raw.skybox_vertex_shader, R.raw.skybox_fragment_shader)
        skyboxGL = SkyboxGL()
        skyboxTexture = TextureLoader.loadCubeMap(
            AssetReader.initSkybox(context, folderSkybox),
            AssetReader.initSkybox(context, folderBlend)
        )
    }

    fun onDraw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        xRotation: Float,
        yRotation: Float,
        uBrighness: Float,
        uContrast: Float,
        time: Long,
        isDayNight: Boolean,
        isDay:Boolean
    ) {
        val projectionViewMatrix = FloatArray(16)
        // This overwrites the caller's viewMatrix in place, so any later use of that array sees
        // only these rotations.
        Matrix.setIdentityM(viewMatrix, 0)
        Matrix.rotateM(viewMatrix, 0, -yRotation, 1f, 0f, 0f)
        // rotateM multiplies on the right, so vertices are turned about y by -xRotation first and
        // then about x by -yRotation.
        Matrix.rotateM(viewMatrix, 0, -xRotation, 0f, 1f, 0f)
        Matrix.multiplyMM(projectionViewMatrix, 0, projectionMatrix, 0, viewMatrix, 0)

        skyboxProgram?.apply {
            useProgram()
            setUniforms(
                projectionViewMatrix,
                uBrighness,
                uContrast,
                time/3600f,
                isDay(isDayNight, isDay, time),
                skyboxTexture
            )
        }
        skyboxGL?.apply {
            bindData(skyboxProgram!!)
            draw()
        }
    }

    /**
     * With isDayNight on, it returns 1 when the whole hour, from integer division, lies between
     * DayNight.TIMEDAY1 and TIMEDAY2 inclusive; for example, 27000 gives hour 7. Otherwise it
     * simply returns the isDay flag as 1 or 0.
     */
    fun isDay(isDayNight:Boolean, isDay:Boolean, time:Long):Int{
        val hour = time/3600
        if(isDayNight){
            return if(DayNight.TIMEDAY1<=hour && DayNight.TIMEDAY2>=hour) 1
            else 0
        }else{
            return if(!isDayNight && isDay) 1 else 0
        }
    }
}
