package com.valremex.wallpaper.firefly.nature360livewallpaper

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.os.Looper
import com.android.internal.os.HandlerCaller
import com.valremex.wallpaper.firefly.nature360livewallpaper.render.RenderGL
import com.valremex.wallpaper.firefly.nature360livewallpaper.services.GLWallpaperService
import com.valremex.wallpaper.firefly.nature360livewallpaper.services.SkyBoxWallpaperService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Does the system wallpaper host's part: the device reports its OpenGL ES version, the service is
 * created, and its engine is attached, created and shown.
 */
fun startWallpaper(glEsVersion: Int = 0x20000): GLWallpaperService.GLEngine {
    val context = RuntimeEnvironment.getApplication()
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    shadowOf(activityManager).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = glEsVersion })
    val service = Robolectric.setupService(SkyBoxWallpaperService::class.java)
    val engine = service.onCreateEngine() as GLWallpaperService.GLEngine
    // What the host's attach gives the engine before onCreate: the caller that takes its surface
    // updates. There is no window here, so they go nowhere.
    ReflectionHelpers.setField(engine, "mCaller", HandlerCaller(context, Looper.getMainLooper(), {}, true))
    engine.onCreate(engine.surfaceHolder)
    engine.onVisibilityChanged(true)
    return engine
}

/**
 * The engine's renderer, with its surface created and sized as the GL thread would do it.
 */
fun GLWallpaperService.GLEngine.renderer(): RenderGL {
    val renderer: RenderGL = ReflectionHelpers.getField(glSurfaceView, "mRenderer")
    renderer.onSurfaceCreated(null, null)
    renderer.onSurfaceChanged(null, 1080, 1920)
    return renderer
}
