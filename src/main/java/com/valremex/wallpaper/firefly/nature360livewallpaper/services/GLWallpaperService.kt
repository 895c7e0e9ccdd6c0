/*
 * Lets a wallpaper engine draw with a GLSurfaceView by handing that view the engine's own surface
 * holder instead of a window surface. A subclass's engine sets the view up during onCreate through
 * the protected setters, finishing with setRenderer. Only after that do visibility changes pause
 * or resume the view and call the service's abstract pause and resume hooks. On destroy the view
 * is told it has left its window.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.services

import android.content.Context
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder

abstract class GLWallpaperService : WallpaperService() {
    abstract fun onPauseWallpaperService()
    abstract fun onResumeWallpaperService()
    open inner class GLEngine : Engine() {
        var glSurfaceView: WallpaperGLSurfaceView? = null
        // Stays false until setRenderer runs, so visibility changes leave the view alone, since
        // GLSurfaceView's onPause and onResume need the render thread that setRenderer starts.
        private var rendererHasBeenSet = false
        private val TAG = "GLEngine"
        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            // The view is built here, so every setter and onVisibilityChanged need onCreate to
            // have run first; before that the !! calls throw.
            glSurfaceView = WallpaperGLSurfaceView(applicationContext)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (rendererHasBeenSet) {
                if (visible) {
                    glSurfaceView!!.onResume()
                    onResumeWallpaperService()
                } else {
                    glSurfaceView!!.onPause()
                    onPauseWallpaperService()
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            glSurfaceView!!.onDestroy()
        }

        protected fun setRenderMode(mode: Int) {
            glSurfaceView!!.setRenderMode(mode)
        }

        // GLSurfaceView accepts a renderer once, and the EGL version and config choices must be
        // set before this call.
        protected fun setRenderer(renderer: GLSurfaceView.Renderer) {
            glSurfaceView!!.setRenderer(renderer)
            rendererHasBeenSet = true
        }

        protected fun setFormat(format: Int) {
            // Relies on getHolder having stored the engine's holder in mHolder.
            glSurfaceView!!.mHolder!!.setFormat(format)
        }

        protected fun setZOrderOnTop(onTop: Boolean) {
            glSurfaceView!!.setZOrderOnTop(onTop)
        }

        protected fun setPreserveEGLContextOnPause(preserve: Boolean) {
            glSurfaceView!!.setPreserveEGLContextOnPause(preserve)
        }

        protected fun setEGLContextClientVersion(version: Int) {
            glSurfaceView!!.setEGLContextClientVersion(version)
        }

        protected fun setEGLConfigChooser(
            redSize: Int,
            greenSize: Int,
            blueSize: Int,
            alphaSize: Int,
            depthSize: Int,
            stencilSize: Int
        ) {
            glSurfaceView!!.setEGLConfigChooser(
                redSize, greenSize, blueSize, alphaSize,
                depthSize, stencilSize
            )
        }

        override fun onTouchEvent(event: MotionEvent?) {
            super.onTouchEvent(event)
        }

        protected fun requestRenderWallpaper() {
            glSurfaceView!!.requestRender()
        }

        inner class WallpaperGLSurfaceView constructor(context: Context?) : GLSurfaceView(context) {
            var mHolder: SurfaceHolder? = null
            /**
             * Gives GLSurfaceView the wallpaper engine's holder, so it renders into the wallpaper
             * surface and gets its surface callbacks; the holder is also kept in mHolder for
             * setFormat.
             */
            override fun getHolder(): SurfaceHolder {
                mHolder = this@GLEngine.surfaceHolder
                return this@GLEngine.surfaceHolder
            }

            // Simulates detaching from the window so the view releases its GL resources
            fun onDestroy() {
                super.onDetachedFromWindow()
            }
        }
    }
}
