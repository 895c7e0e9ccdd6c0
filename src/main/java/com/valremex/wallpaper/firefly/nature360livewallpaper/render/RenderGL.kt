/*
 * Renders the scene with OpenGL ES 2.0 through GLSurfaceView's callbacks. onSurfaceCreated builds
 * every scene object. onSurfaceChanged sets the projection and reloads the cached settings and
 * rotations. onDrawFrame draws the skybox, then either the day or the night layer chosen by
 * drawDay. Touch drags change xRotation and yRotation, which the skybox reads on the next frame.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.render

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix

import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.Butterflies
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.Clouds
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.Fireflies
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.ShootingStar
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.ShootingStarLager
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.Skybox
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.Stars
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.SunMoon
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Cache
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.DayNight
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Utils

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class RenderGL(context: Context) : GLSurfaceView.Renderer {

    private var fireflies : Fireflies? = null
    private var butterflies : Butterflies? = null
    private var shootingStar : ShootingStar? = null
    private var skybox : Skybox? = null
    private var stars : Stars? = null
    private var cloudNight : Clouds? = null
    private var sunMoon : SunMoon? = null
    private var shootingStarLager : ShootingStarLager? = null

    private val eyeZ = -1f



    companion object {
        var fovY = 120f
            private set
        /**
         * The value is in radians, so 120 degrees gives about 2.094. It is computed once at class
         * initialization and does not follow later changes to fovY.
         */
        var fovYR = (fovY * Math.PI / 180).toFloat()
            private set

    }

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val context = context

    private val folderSkybox = "skybox"
    private val folderBlend = "blendskybox1"
    private val pathSunRise = "obj/ic_sun_rise.png"
    private val pathSun = "obj/ic_sun.png"
    private val pathMoon = "obj/moon.png"
    private val maxStar = 250
    private var folderStar = "stars"
    private var pathStarDefault = "stars/ic_star03.png"
    private var pathShootingStar = "obj/shooting.png"
    private var folderShootingStarLager = "shootingstar"
    private var pathCloudNight = "obj/nightcloud.png"
    private var cache = Cache(context)
    private var setting = cache.setting

    public var xRotation = 0f
    public var yRotation = 0f

    /**
     * decrease is the per-frame value passed to Fireflies.onDraw. decreaseNumberFireFlies is the
     * amount still to hand out, and onSurfaceChanged sets it.
     */
    private var decrease = 0
    private var decreaseNumberFireFlies = 0

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // The eye sits one unit down the negative z axis and looks at the origin with y up.
        Matrix.setLookAtM(viewMatrix,0,0f,0f,eyeZ,0f,0f,0f,0f,1f,0f)
        val timeCurrent = Utils.getTimeCurrent()
        // The skybox is drawn on every frame, day or night. Its brightness and contrast come from
        // DayNight for the current time and settings.
        skybox?.let { it.onDraw(viewMatrix, projectionMatrix
            ,xRotation, yRotation
            , DayNight.getBrighness(setting.isDayNight,setting.isDay,timeCurrent)
            , DayNight.getContrast(setting.isDayNight,setting.isDay,timeCurrent)
            , timeCurrent,setting.isDayNight,setting.isDay) }
        if(drawDay(timeCurrent)) {
            // Even when drawDay is true, the sun is drawn only while timeCurrent / 3600 is 6
            // through 18.
            if (6 <= timeCurrent / 3600 && 19 > timeCurrent / 3600)
                sunMoon?.onDrawSun(viewMatrix, projectionMatrix,timeCurrent)
        }else{
            shootingStarLager?.onDraw(viewMatrix, projectionMatrix)
            stars?.onDraw(viewMatrix, projectionMatrix)
            shootingStar?.onDraw(viewMatrix, projectionMatrix)
            sunMoon?.onDrawMoon(viewMatrix, projectionMatrix,timeCurrent)
            cloudNight?.onDraw(viewMatrix, projectionMatrix)
            // The reduction is handed out in steps of 10 on frames where timeCurrent is a multiple
            // of 5. For example, a budget of 30 gives three such frames with decrease 10. A budget
            // of 25 steps to 15, then 5, then ends at -5.
            if(decreaseNumberFireFlies > 0 && timeCurrent.toInt() % 5 == 0){
                decreaseNumberFireFlies = decreaseNumberFireFlies - 10
                decrease = 10
            }else
                decrease = 0
            if(setting.isFireFly)
                fireflies?.onDraw(viewMatrix, projectionMatrix,setting.numberFirefly,setting.sizeFireFly
                    ,setting.speedFirefly,decrease)
            if(setting.isButterFly)
               butterflies?.onDraw(viewMatrix, projectionMatrix)
        }

    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0,0,width,height)
        // Aspect is width over height, so 1080 by 1920 gives 0.5625. The near plane is 1 and the
        // far plane is 100.
        Matrix.perspectiveM(projectionMatrix,0, fovY, width.toFloat().div(height),1f,100f)
        // Settings and rotations are reread here, so values saved in Cache take effect whenever
        // the surface changes.
        setting = cache.setting
        xRotation = cache.getFloat(Cache.XROTATION,0f)
        yRotation = cache.getFloat(Cache.YROTATION,0f)
        // This sets how many fireflies to remove gradually; maxFireflies 100 and numberFirefly 70
        // give 30. fireflies!! needs onSurfaceCreated to have run first, which GLSurfaceView does
        // before calling onSurfaceChanged.
        decreaseNumberFireFlies = if(setting.numberFirefly < fireflies!!.maxFireflies)
            fireflies!!.maxFireflies - setting.numberFirefly
        else
            0
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.0f,0.0f,0.0f,0f)
        // Every scene object is rebuilt on each surface creation. Fireflies and butterflies take
        // their counts from setting as loaded at that moment, before onSurfaceChanged reloads it.
        skybox = Skybox(context,folderSkybox,folderBlend)
        sunMoon = SunMoon(context,pathSunRise,pathSun,pathMoon)
        fireflies = Fireflies(context,setting.numberFirefly)
        butterflies = Butterflies(context,setting.numberButterfly)
        stars = Stars(context,pathStarDefault, folderStar, maxStar)
        shootingStar = ShootingStar(context,pathShootingStar)
        cloudNight = Clouds(context,1,pathCloudNight,100f,10f)
        shootingStarLager = ShootingStarLager(context,folderShootingStarLager)
    }

    /**
     * It is day when day/night mode is off and isDay is set. In day/night mode, it is day while
     * time / 3600 lies between DayNight.TIMEDAY1 and TIMEDAY2 inclusive. Every other case is
     * night, including mode off with isDay false.
     */
    public fun drawDay(time:Long):Boolean{
        val timeState = time / 3600
        if(!setting.isDayNight && setting.isDay)
            return true
         else
             if(setting.isDayNight && DayNight.TIMEDAY1<=timeState && DayNight.TIMEDAY2>=timeState)
                 return true
                else
                    return false
    }

    public fun handleTouchDrag(deltaX: Float, deltaY: Float) {
        // Drag deltas are scaled down by 16, so a drag of 160 adds 10. xRotation has no bound.
        xRotation += deltaX / 16f
        yRotation += deltaY / 16f

        // Limit the y rotation angle to avoid flipping the image
        if (yRotation < -90) {
            yRotation = -90f
        } else if (yRotation > 90) {
            yRotation = 90f
        }
    }
}
