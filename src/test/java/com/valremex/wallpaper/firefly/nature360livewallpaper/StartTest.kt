package com.valremex.wallpaper.firefly.nature360livewallpaper

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLSurfaceView
import android.os.Looper
import com.android.internal.os.HandlerCaller
import com.valremex.wallpaper.firefly.nature360livewallpaper.services.GLWallpaperService
import com.valremex.wallpaper.firefly.nature360livewallpaper.services.SkyBoxWallpaperService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * Starts the app as the device would: the launcher opens the main screen, a tap on Settings opens
 * the settings screen, and the wallpaper host starts the wallpaper. The GL thread's calls of the
 * renderer are made here, since no GL thread can run. Writes target/main-screen.png and
 * target/settings-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        val main = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName))
        screenshot(main, "main-screen.png")

        main.findViewById<android.view.View>(R.id.txt_setting)!!.performClick()
        val settings = launch(shadowOf(main).nextStartedActivity)
        screenshot(settings, "settings-screen.png")

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        val service = Robolectric.setupService(SkyBoxWallpaperService::class.java)
        val engine = service.onCreateEngine() as GLWallpaperService.GLEngine
        // What the host's attach gives the engine before onCreate: the caller that takes its
        // surface updates. There is no window here, so they go nowhere.
        ReflectionHelpers.setField(engine, "mCaller", HandlerCaller(context, Looper.getMainLooper(), {}, true))
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        val renderer: GLSurfaceView.Renderer = ReflectionHelpers.getField(engine.glSurfaceView, "mRenderer")
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 1080, 1920)
        repeat(3) { renderer.onDrawFrame(null) }
    }

    private fun launch(intent: Intent): Activity {
        val name = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
