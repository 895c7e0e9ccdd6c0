/*
 * Shows a sky box wallpaper whose view is turned by finger drags and by the gyroscope, both fed
 * into RenderGL.handleTouchDrag. Whether touch and sensor are used is read from Cache at service
 * start and whenever the wallpaper becomes visible, and drag rotations are written back to Cache.
 * The gyroscope listener is registered on create and resume and removed on pause and destroy, with
 * preTime reset at each registration so time spent hidden is not counted.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.services

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import kotlin.math.abs

import com.valremex.wallpaper.firefly.nature360livewallpaper.render.RenderGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Cache

class SkyBoxWallpaperService : OpenGLES2WallpaperService() {

    /**
     * Set only when newRenderer is read, which needs ES 2 support; until then it is null.
     */
    private var skyBoxRenderer: RenderGL? = null
    private var previousX = 0f
    private var previousY = 0f
    private var cache: Cache? = null


    override fun onCreate() {
        super.onCreate()
        cache = Cache(baseContext)
        isTouch = cache!!.getBoolean(Cache.IS_TOUCH, true)
        isSensor = cache!!.getBoolean(Cache.IS_SENSOR, true)
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        gyroscopeSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        preTime = System.currentTimeMillis()
        sensorManager!!.registerListener(
            gyroscopeSensorListener,
            gyroscopeSensor,
            SensorManager.SENSOR_DELAY_GAME
        )
    }

    override val newRenderer: GLSurfaceView.Renderer
        get() {
            // Each read replaces the held renderer, so only the latest engine's renderer is driven
            // by touch and the gyroscope.
            skyBoxRenderer = RenderGL(applicationContext)
            return skyBoxRenderer!!
        }

    override fun onTouchWallpaper(event: MotionEvent?) {
        if (!isTouch) return
        if (event != null) {
            // ACTION_DOWN records the starting point; actions other than down and move are
            // ignored.
            if (event.action == MotionEvent.ACTION_DOWN) {
                previousX = event.x
                previousY = event.y
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // Deltas are pixels since the previous event, e.g. moving from x=100 to x=130
                // gives deltaX=30.
                val deltaX = event.x - previousX
                val deltaY = event.y - previousY
                previousX = event.x
                previousY = event.y
                skyBoxRenderer!!.handleTouchDrag(deltaX, deltaY)
                // Rotations are saved after every move so they are kept in Cache.
                cache!!.putFloat(Cache.XROTATION, skyBoxRenderer!!.xRotation)
                cache!!.putFloat(Cache.YROTATION, skyBoxRenderer!!.yRotation)
            }
        }
    }

    override fun onDestroy() {
        // Removes the listener registered in onCreate so the sensor manager stops calling it.
        sensorManager!!.unregisterListener(gyroscopeSensorListener)
        super.onDestroy()
    }

    override fun onResumeWallpaperService() {
        // Settings are read again so changes stored in Cache while hidden take effect.
        isTouch = cache!!.getBoolean(Cache.IS_TOUCH, true)
        isSensor = cache!!.getBoolean(Cache.IS_SENSOR, true)
        preTime = System.currentTimeMillis()
        sensorManager!!.registerListener(
            gyroscopeSensorListener,
            gyroscopeSensor,
            SensorManager.SENSOR_DELAY_GAME
        )
    }

    override fun onPauseWallpaperService() {
        sensorManager!!.unregisterListener(gyroscopeSensorListener)
    }

    /**
     * Last offsets computed from the gyroscope, kept between readings.
     */
    var currentDeltaX = 0f
    var currentDeltaY = 0f
    private var sensorManager: SensorManager? = null
    private var gyroscopeSensor: Sensor? = null
    private var preTime: Long? = 0L

    private var isTouch: Boolean = true
    private var isSensor: Boolean = true

    private val gyroscopeSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent) {
            if (!isSensor) return
            // Gyroscope values are angular rates in rad/s; values[0] is around the x axis and
            // values[1] around the y axis, so y-axis rotation drives the horizontal offset and
            // x-axis rotation the vertical one.
            val yAxis = sensorEvent.values[0]
            val pitch = sensorEvent.values[1]
            val eTime = System.currentTimeMillis()
            // Converts the angular speed over the elapsed time into a drag offset
            currentDeltaX =
                if (abs(pitch) > 0.001f) 1920 * ((pitch * (eTime - preTime!!)) / 1000) / RenderGL.fovYR else 0f
            // Rates at or below 0.001 count as zero. Example: 0.5 rad/s over 20 ms gives
            // 0.5*20/1000 = 0.01 rad, times 1920, divided by RenderGL.fovYR.
            currentDeltaY = if (abs(yAxis) > 0.001f) 1920 * ((yAxis * (eTime - preTime!!)) / 1000) / RenderGL.fovYR else 0f
            preTime = eTime
            // The renderer may not exist yet, as the listener starts before any engine is created.
            if (skyBoxRenderer != null) {
                skyBoxRenderer!!.handleTouchDrag(currentDeltaX, currentDeltaY)
            }
        }

        // Accuracy changes are ignored.
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }
}
