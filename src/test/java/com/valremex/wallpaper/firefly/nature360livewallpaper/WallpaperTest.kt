/*
 * Checks the live wallpaper's engine and its RenderGL renderer under Robolectric. startWallpaper()
 * plays the host's part and renderer() creates and sizes the surface, then the tests draw frames
 * by hand and read private fields through ReflectionHelpers to see what was set or drawn. Settings
 * go into Cache before the engine starts, or before onSurfaceChanged or onVisibilityChanged(true),
 * which are the points where the tests expect them to be read again. Several tests depend on
 * wall-clock time: one shifts the default time zone and restores it afterward, and others sleep or
 * poll for up to twelve seconds.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.MotionEvent
import android.view.WindowManager
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.Clouds
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.Fireflies
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl.CloudsGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.render.RenderGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.services.GLWallpaperService
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Cache
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.DayNight
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Geometry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val cache = Cache(context)
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * The default time zone is process-wide, so it is saved here and put back after each test.
     */
    private val timeZone = TimeZone.getDefault()

    @After
    fun restoreTimeZone() = TimeZone.setDefault(timeZone)

    /**
     * The caller names the field's type; a wrong guess fails with a ClassCastException where the
     * value is used.
     */
    private fun <T> Any.field(name: String): T = ReflectionHelpers.getField(this, name)

    /**
     * Down time, event time and meta state are all 0; only the action and the position vary.
     */
    private fun drag(engine: GLWallpaperService.GLEngine, action: Int, x: Float, y: Float) =
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /** The x of the point the sun-and-moon object last drew: 10 for the sun, -2 for the moon. */
    private fun sunOrMoonX(renderer: RenderGL): Float =
        renderer.field<Any>("sunMoon").field<Any>("sm").field<FloatArray>("vertexData")[0]

    @Test
    fun theEngineRunsRenderGLOnAnEs2SurfaceWithTouchOn() {
        // The default version 0x20000 reports OpenGL ES 2.0, which must give a RenderGL renderer,
        // client version 2, a config chooser, an RGBA_8888 surface and a touchable window.
        val engine = startWallpaper()
        val view = engine.glSurfaceView!!
        assertTrue(view.field<Any>("mRenderer") is RenderGL)
        assertEquals(2, view.field<Int>("mEGLContextClientVersion"))
        assertNotNull(view.field<Any>("mEGLConfigChooser"))
        assertEquals(PixelFormat.RGBA_8888, engine.surfaceHolder.field<Int>("mRequestedFormat"))
        // The bitwise and isolates FLAG_NOT_TOUCHABLE; a result of 0 means the flag is clear.
        assertEquals(0, engine.field<Int>("mWindowFlags") and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // With only ES 1.0 reported, the view gets no renderer.
        assertNull(startWallpaper(0x10000).glSurfaceView!!.field<Any>("mRenderer"))
    }

    @Test
    fun fixedDayDrawsTheSunAndNoNightSky() {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // The offset moves local time to about noon. At 03 UTC, (12 - 3 + 36) % 24 - 12 = 9 gives
        // GMT+9 and local hour 12; at 20 UTC it gives 4 - 12 = -8, GMT-8, local hour 12. Adding 36
        // keeps the dividend positive for every hour from 0 to 23.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format((12 - utcHour + 36) % 24 - 12)))
        cache.putBoolean(Cache.IS_DAY_NIGHT, false)
        cache.putBoolean(Cache.IS_DAY, true)
        val renderer = startWallpaper().renderer()
        renderer.onDrawFrame(null)
        // 10 is the sun's x, and no night cloud has been counted.
        assertEquals(10f, sunOrMoonX(renderer))
        assertEquals(0, renderer.field<Clouds>("cloudNight").count)
    }

    @Test
    fun fixedNightDrawsTheNightSkyAndTheAnimalsThatAreOn() {
        cache.putBoolean(Cache.IS_DAY_NIGHT, false)
        cache.putBoolean(Cache.IS_BUTTERFLY, false)
        // With butterflies off and their number preset to 2, the first frame draws none, and the
        // later switch back on can check that 2 is read as the limit.
        cache.putInt(Cache.NUMBER_BUTTERFLY, 2)
        val renderer = startWallpaper().renderer()
        val fireflies = renderer.field<Any>("fireflies")
        val butterflies = renderer.field<Any>("butterflies")
        renderer.onDrawFrame(null)
        // -2 is the moon. One frame leaves the night cloud, star and firefly counters at 1 each,
        // and the butterfly counter, switched off, at 0.
        assertEquals(-2f, sunOrMoonX(renderer))
        assertEquals(1, renderer.field<Clouds>("cloudNight").count)
        assertEquals(1, renderer.field<Any>("stars").field<Int>("currentStar"))
        assertEquals(1, fireflies.field<Int>("count"))
        assertEquals(0, butterflies.field<Int>("countbutterfly"))

        // The renderer reads the settings again when its surface changes.
        cache.putBoolean(Cache.IS_BUTTERFLY, true)
        cache.putBoolean(Cache.IS_FIREFLY, false)
        // After the reread, the firefly counter stays at 1 even though fireflies are now off,
        // while the butterfly counter moves to 1 with its limit read as 2.
        renderer.onSurfaceChanged(null, 1080, 1920)
        renderer.onDrawFrame(null)
        assertEquals(1, fireflies.field<Int>("count"))
        assertEquals(1, butterflies.field<Int>("countbutterfly"))
        assertEquals(2, butterflies.field<Int>("maxButterflies"))
    }

    @Test
    fun aLowerFireflyCountIsReachedInStepsOfTen() {
        cache.putBoolean(Cache.IS_DAY_NIGHT, false)
        val renderer = startWallpaper().renderer()
        val fireflies = renderer.field<Fireflies>("fireflies")
        cache.putInt(Cache.NUMBER_FIREFLY, 370)
        renderer.onSurfaceChanged(null, 1080, 1920)
        // Steps come in the seconds that are a multiple of 5.
        val counts = mutableListOf(fireflies.maxFireflies)
        val end = System.currentTimeMillis() + 12000
        // The loop stops once 370 is reached or after 12 s. Only changed values are appended, so
        // the list records each step once.
        while (System.currentTimeMillis() < end && counts.last() > 370) {
            renderer.onDrawFrame(null)
            if (fireflies.maxFireflies != counts.last()) counts += fireflies.maxFireflies
            // The short sleep keeps the loop from spinning while wall-clock seconds pass.
            Thread.sleep(10)
        }
        assertEquals(listOf(400, 390, 380, 370), counts)
    }

    @Test
    fun aDragTurnsTheViewByItsLengthOverSixteenUpToStraightUpOrDownAndIsKept() {
        val engine = startWallpaper()
        val renderer = engine.renderer()
        drag(engine, MotionEvent.ACTION_DOWN, 100f, 100f)
        drag(engine, MotionEvent.ACTION_MOVE, 260f, 420f)
        // Worked example: moving from (100, 100) to (260, 420) is 160 across and 320 down, and
        // dividing each by 16 gives 10 and 20.
        assertEquals(10f, renderer.xRotation)
        assertEquals(20f, renderer.yRotation)
        drag(engine, MotionEvent.ACTION_MOVE, 260f, 3000f)
        // 2900 / 16 = 181.25, which is clamped to 90; the move to -5000 clamps the same way to
        // -90.
        assertEquals(90f, renderer.yRotation)
        drag(engine, MotionEvent.ACTION_MOVE, 260f, -5000f)
        assertEquals(-90f, renderer.yRotation)

        // A new engine starts from the last rotation, so the drag result is kept across engines.
        val restored = startWallpaper().renderer()
        assertEquals(10f, restored.xRotation)
        assertEquals(-90f, restored.yRotation)
    }

    @Test
    fun theGyroscopeTurnsTheViewOnlyWithTheSensorSettingOn() {
        val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        // The gyroscope is added before the engine starts, so it exists when the engine looks for
        // its sensor.
        shadowOf(sensorManager).addSensor(gyroscope)
        val turn = SensorEventBuilder.newBuilder(gyroscope, floatArrayOf(0.5f, 0.5f, 0f)).build()
        val renderer = startWallpaper().renderer()
        // The pause puts time between start and the event; the turn is expected to depend on
        // elapsed time, as the test on hiding also checks.
        Thread.sleep(20)
        shadowOf(sensorManager).sendSensorEventToListeners(turn)
        assertTrue(renderer.xRotation > 0f && renderer.yRotation > 0f)

        // The first engine's listeners are removed so the second event can only reach the new
        // renderer; toList copies the list first because unregistering changes it.
        shadowOf(sensorManager).getListeners().toList().forEach { sensorManager.unregisterListener(it) }
        cache.putBoolean(Cache.IS_SENSOR, false)
        val still = startWallpaper().renderer()
        Thread.sleep(20)
        shadowOf(sensorManager).sendSensorEventToListeners(turn)
        assertEquals(0f, still.xRotation)
        assertEquals(0f, still.yRotation)
    }

    @Test
    fun hidingRemovesTheGyroscopeListenerAndShowingReadsTheSettingsAgain() {
        val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        shadowOf(sensorManager).addSensor(gyroscope)
        val engine = startWallpaper()
        val renderer = engine.renderer()
        engine.onVisibilityChanged(false)
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty())

        cache.putBoolean(Cache.IS_TOUCH, false)
        // The 500 ms spent hidden is the gap that must not count toward the next gyroscope turn.
        Thread.sleep(500)
        engine.onVisibilityChanged(true)
        assertEquals(1, shadowOf(sensorManager).getListeners().size)
        drag(engine, MotionEvent.ACTION_DOWN, 100f, 100f)
        drag(engine, MotionEvent.ACTION_MOVE, 260f, 420f)
        // The same drag that gave 10 and 20 above now leaves both at 0, so IS_TOUCH was read again
        // on showing.
        assertEquals(0f, renderer.xRotation)
        assertEquals(0f, renderer.yRotation)

        // The first turn after showing counts from then, not from before the wallpaper was hidden.
        val turn = SensorEventBuilder.newBuilder(gyroscope, floatArrayOf(0f, 0.5f, 0f)).build()
        shadowOf(sensorManager).sendSensorEventToListeners(turn)
        // If the hidden 500 ms were counted, the turn would be larger; the bound of 5 checks that
        // timing restarted at the show.
        assertTrue(renderer.xRotation < 5f)
    }

    @Test
    fun cloudsClearedToFewerSlotsStartAgainFromTheFirst() {
        val clouds = CloudsGL(Color.WHITE, 3)
        repeat(2) { clouds.addCloud(Geometry.Point(1f, 2f, 3f), 1, 2, 0f) }
        // Two clouds filled the first two slots; clearing to one slot must move the write position
        // back, so the next cloud's x, 4, lands at vertexData[0] and currentCloud becomes 1.
        clouds.clearArrayData(1)
        clouds.addCloud(Geometry.Point(4f, 5f, 6f), 1, 2, 0f)
        assertEquals(4f, clouds.field<FloatArray>("vertexData")[0])
        assertEquals(1, clouds.field<Int>("currentCloud"))
    }

    @Test
    fun dayAndNightFollowTheModeAndTheHour() {
        val hour = 3600L
        // The third argument is seconds, 3600 per hour. With the first flag false, the second flag
        // alone picks fixed day (brightness 0, contrast 1) or fixed night (-0.8, 1.5), whatever
        // the hour.
        assertEquals(0f, DayNight.getBrighness(false, true, 2 * hour))
        assertEquals(1f, DayNight.getContrast(false, true, 2 * hour))
        assertEquals(-0.8f, DayNight.getBrighness(false, false, 12 * hour))
        assertEquals(1.5f, DayNight.getContrast(false, false, 12 * hour))
        // With the first flag true, the hour decides: 2 h gives the night brightness, 12 h the day
        // values, and 6 h and 18 h both give the value between them, -0.32.
        assertEquals(-0.8f, DayNight.getBrighness(true, false, 2 * hour))
        assertEquals(-0.32f, DayNight.getBrighness(true, false, 6 * hour), 1e-4f)
        assertEquals(1.25f, DayNight.getContrast(true, false, 6 * hour + 1200), 1e-4f)
        assertEquals(0f, DayNight.getBrighness(true, false, 12 * hour))
        assertEquals(1f, DayNight.getContrast(true, false, 12 * hour))
        assertEquals(-0.32f, DayNight.getBrighness(true, false, 18 * hour), 1e-4f)

        val renderer = RenderGL(context)
        // drawDay switches exactly on the hour: 21599 s is night, 21600 s is day, 68399 s is still
        // day, and 68400 s, 19 h, is night.
        assertFalse(renderer.drawDay(6 * hour - 1))
        assertTrue(renderer.drawDay(6 * hour))
        assertTrue(renderer.drawDay(19 * hour - 1))
        assertFalse(renderer.drawDay(19 * hour))
    }
}
