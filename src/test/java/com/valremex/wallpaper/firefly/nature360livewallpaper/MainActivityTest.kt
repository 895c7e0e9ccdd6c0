/*
 * Builds MainActivity under Robolectric and checks each home-screen button and its label by
 * tapping it and reading the intent that the application recorded. Other tests fake a running
 * wallpaper service or a missing store app through shadows, and they check the sizes and banner
 * set on start and the count that Permission.checkPermission returns.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper

import android.Manifest
import android.app.ActivityManager
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import com.google.android.gms.ads.AdView
import com.jalrivel.photoeditor.utils.Permission
import com.valremex.wallpaper.firefly.nature360livewallpaper.activities.MainActivity
import com.valremex.wallpaper.firefly.nature360livewallpaper.activities.SettingActivity
import com.valremex.wallpaper.firefly.nature360livewallpaper.services.SkyBoxWallpaperService
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Robolectric resets the application and its shadows for each test, so grants and fake services do
 * not leak between tests.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Shared tail of the market and web store links: details?id= followed by the package name.
     */
    private val store = "details?id=" + context.packageName

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so its
     * views exist and their listeners are set.
     */
    private fun open(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Taps the view and returns the intent it started. */
    private fun tap(activity: MainActivity, id: Int): Intent {
        activity.findViewById<View>(id)!!.performClick()
        // Reads and removes the oldest recorded started intent, so each tap must start one
        // activity, or later reads pick up the wrong intent.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun previewOpensTheLiveWallpaperPickerWithThisWallpaper() {
        val activity = open().get()
        // The icon and its text label must start the same intent.
        for (id in intArrayOf(R.id.img_preview, R.id.txt_preview)) {
            val intent = tap(activity, id)
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.action)
            assertEquals(ComponentName(context, SkyBoxWallpaperService::class.java),
                intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        }
    }

    @Test
    fun previewButtonsHideOnlyWhileThisWallpaperIsTheRunningOne() {
        val controller = open()
        val preview = controller.get().findViewById<View>(R.id.img_preview)!!
        val previewText = controller.get().findViewById<View>(R.id.txt_preview)!!
        assertEquals(View.VISIBLE, preview.visibility)

        // Granted so that setWallpaperComponent below is allowed under the shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        val component = ComponentName(context, SkyBoxWallpaperService::class.java)
        WallpaperManager.getInstance(context).setWallpaperComponent(component)
        // Pause and resume re-run the visibility check; being the set wallpaper alone is not
        // enough, and the buttons stay visible.
        controller.pause().resume()
        assertEquals(View.VISIBLE, preview.visibility)

        val running = ActivityManager.RunningServiceInfo().apply { service = component }
        // Lists SkyBoxWallpaperService as running; after the next resume, both preview views are
        // gone.
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        controller.pause().resume()
        assertEquals(View.GONE, preview.visibility)
        assertEquals(View.GONE, previewText.visibility)
    }

    @Test
    fun settingsOpensTheSettingsScreen() {
        val activity = open().get()
        for (id in intArrayOf(R.id.img_setting, R.id.txt_setting))
            assertEquals(SettingActivity::class.java.name, tap(activity, id).component!!.className)
    }

    @Test
    fun rateOpensTheStoreAppOnThisApp() {
        val activity = open().get()
        for (id in intArrayOf(R.id.img_rate, R.id.txt_rate)) {
            val intent = tap(activity, id)
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse("market://$store"), intent.data)
        }
    }

    @Test
    fun rateOpensTheWebStorePageWhereNoStoreAppIs() {
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$store"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(context.packageManager).addResolveInfoForIntent(web, browser)
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market link fails and the rate action's fallback web
        // intent, resolved by the fake browser, is the one recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        assertEquals(web.data, tap(open().get(), R.id.img_rate).data)
    }

    @Test
    fun shareOpensAChooserWithTheMessageAndTheStoreLink() {
        val activity = open().get()
        for (id in intArrayOf(R.id.img_share, R.id.txt_share)) {
            val chooser = tap(activity, id)
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals(context.getString(R.string.share_app), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
            // The chooser wraps the send intent, whose text must hold both the share message and
            // the web store link.
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("text/plain", send.type)
            val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(text.contains(context.getString(R.string.message_share)))
            assertTrue(text.contains("https://play.google.com/store/apps/$store"))
        }
    }

    @Test
    fun startSetsTheFireflySizeLimitsForThisDeviceAndPlacesTheBanner() {
        val activity = open().get()
        val resources = context.resources
        // Starting the activity stores these pixel sizes in Constants, read from the device's
        // dimension resources; they are compared as floats.
        assertEquals(resources.getDimensionPixelSize(R.dimen._7sdp).toFloat(), Constants.SIZE_FIREFLY_MIN)
        assertEquals(resources.getDimensionPixelSize(R.dimen._10sdp).toFloat(), Constants.SIZE_FIREFLY_DEFAULT)
        assertEquals(resources.getDimensionPixelSize(R.dimen._20sdp).toFloat(), Constants.SIZE_FIREFLY_MAX)
        // The banner view must exist and be an AdView.
        assertTrue(activity.findViewById<View>(R.id.adView) is AdView)
    }

    @Test
    fun checkPermissionCountsEachDenial() {
        val granted = Manifest.permission.CAMERA
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted)
        // Returns 0 when every permission is granted; with CAMERA granted and the other two not,
        // the result is -2, one less for each denied permission.
        assertEquals(0, Permission.checkPermission(arrayOf(granted), context))
        assertEquals(-2, Permission.checkPermission(
            arrayOf(granted, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS), context))
    }
}
