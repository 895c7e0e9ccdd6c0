package com.valremex.wallpaper.firefly.nature360livewallpaper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as the device would: the launcher opens the main screen, a tap on Settings opens
 * the settings screen, and the wallpaper host starts the wallpaper. No GL thread can run here, so
 * the renderer is called as that thread would call it. Writes target/main-screen.png and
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

        main.findViewById<View>(R.id.txt_setting)!!.performClick()
        screenshot(launch(shadowOf(main).nextStartedActivity), "settings-screen.png")

        val renderer = startWallpaper().renderer()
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
