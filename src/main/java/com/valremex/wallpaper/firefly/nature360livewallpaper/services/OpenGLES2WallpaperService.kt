/*
 * Builds an engine that, on devices reporting OpenGL ES 2.0 or later, sets the GL view up for an
 * ES 2 context with 8-bit RGBA, 16-bit depth and no stencil, then attaches the renderer supplied
 * through newRenderer. Touch events are enabled and each is passed on to onTouchWallpaper.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.services

import android.app.ActivityManager
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.SurfaceHolder

abstract class OpenGLES2WallpaperService : GLWallpaperService() {
    /**
     * Holds the view of the latest created engine; each new engine overwrites it.
     */
    var openGLES2SurfaceView: GLEngine.WallpaperGLSurfaceView? = null

    inner class OpenGLES2Engine : GLEngine() {
        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            setTouchEventsEnabled(true)
            openGLES2SurfaceView = glSurfaceView
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val configurationInfo = activityManager.deviceConfigurationInfo
            // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0 and
            // 0x30000 also passes.
            val supportsEs2 = (configurationInfo.reqGlEsVersion >= 0x20000)
            // Without ES 2 no renderer is set, so the engine never pauses or resumes its view.
            if (supportsEs2) {
                setEGLContextClientVersion(2)
                setEGLConfigChooser(8, 8, 8, 8, 16, 0)
                setFormat(PixelFormat.RGBA_8888)
                setZOrderOnTop(false)
                setPreserveEGLContextOnPause(true)
                // Read once per engine; the getter may build a fresh renderer on each read.
                setRenderer(newRenderer)
            }
        }


        override fun onTouchEvent(event: MotionEvent?) {
            super.onTouchEvent(event)
            onTouchWallpaper(event)
        }
    }

    override fun onCreateEngine(): Engine {
        return OpenGLES2Engine()
    }

    abstract fun onTouchWallpaper(event: MotionEvent?)


    abstract val newRenderer: GLSurfaceView.Renderer
}
