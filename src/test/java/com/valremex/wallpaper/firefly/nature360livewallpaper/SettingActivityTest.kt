/*
 * Drives the settings screen under Robolectric: each test opens a fresh SettingActivity through
 * open(), taps or slides its views, and checks both what the screen shows and what ended up in
 * Cache. The checked helper judges a check mark by the drawable resource the image was created
 * from, not by any field of the activity. Values put into Cache before open() choose the starting
 * state, and values read after a tap show what the screen stored, so the tests rely on Cache and
 * the activity sharing one store.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.valremex.wallpaper.firefly.nature360livewallpaper.activities.SettingActivity
import com.valremex.wallpaper.firefly.nature360livewallpaper.dialogs.LoadingFullAdsDialog
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Cache
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val cache = Cache(context)

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out and its click listeners are attached before any test taps them.
     */
    private fun open(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * A view missing from the current layout throws a null-pointer exception here, so the test
     * fails at once instead of checking a null.
     */
    private fun SettingActivity.view(id: Int): View = findViewById(id)!!

    private fun SettingActivity.checked(id: Int): Boolean {
        // createdFromResId is the resource id Robolectric recorded when the drawable was loaded.
        val resId = shadowOf((view(id) as ImageView).drawable).createdFromResId
        // Only ic_check and ic_uncheck are accepted; any other drawable fails here instead of
        // counting as unchecked.
        assertTrue(resId == R.drawable.ic_check || resId == R.drawable.ic_uncheck)
        return resId == R.drawable.ic_check
    }

    @Test
    fun dayNightCycleHidesTheFixedChoiceAndShowsTheNote() {
        val activity = open()
        val fixedChoice = intArrayOf(R.id.img_checkday, R.id.img_checknight, R.id.txt_day, R.id.txt_night)
        assertTrue(activity.checked(R.id.img_check_daynight))
        assertEquals(View.VISIBLE, activity.view(R.id.txt_notedaynight).visibility)
        for (id in fixedChoice) assertEquals(View.GONE, activity.view(id).visibility)

        activity.view(R.id.img_check_daynight).performClick()
        // The read defaults to true, so this passes only if false was actually written.
        assertFalse(cache.getBoolean(Cache.IS_DAY_NIGHT, true))
        assertFalse(activity.checked(R.id.img_check_daynight))
        assertEquals(View.GONE, activity.view(R.id.txt_notedaynight).visibility)
        for (id in fixedChoice) assertEquals(View.VISIBLE, activity.view(id).visibility)
        // With the cycle off and no IS_DAY stored, night is the choice shown as checked.
        assertTrue(activity.checked(R.id.img_checknight))
        assertFalse(activity.checked(R.id.img_checkday))
    }

    @Test
    fun dayAndNightAreARadioPair() {
        // The cycle is preset to off so that the fixed day and night rows are visible from the
        // start.
        cache.putBoolean(Cache.IS_DAY_NIGHT, false)
        val activity = open()
        // The label and the check image must select the same option, so each is tapped in turn and
        // must leave identical state.
        for (tap in intArrayOf(R.id.txt_day, R.id.img_checkday)) {
            activity.view(tap).performClick()
            assertTrue(cache.getBoolean(Cache.IS_DAY, false))
            assertTrue(activity.checked(R.id.img_checkday))
            assertFalse(activity.checked(R.id.img_checknight))
        }
        for (tap in intArrayOf(R.id.txt_night, R.id.img_checknight)) {
            activity.view(tap).performClick()
            assertFalse(cache.getBoolean(Cache.IS_DAY, true))
            assertTrue(activity.checked(R.id.img_checknight))
            assertFalse(activity.checked(R.id.img_checkday))
        }
    }

    @Test
    fun switchesStoreTheirSettingAndMoveTheirCheckMark() {
        // The gyroscope is reported before open(); without it, the sensor row is expected to be
        // hidden, as the next test checks.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true)
        val activity = open()
        assertEquals(View.VISIBLE, activity.view(R.id.sensor).visibility)
        val switches = mapOf(R.id.img_check_butterfly to Cache.IS_BUTTERFLY, R.id.img_check_firefly to Cache.IS_FIREFLY,
            R.id.img_touch to Cache.IS_TOUCH, R.id.img_check_sensor to Cache.IS_SENSOR)
        for ((id, key) in switches) {
            // Each switch starts on, so the first tap must store false and the second true. The
            // read default !on makes the check fail if nothing was stored, and key serves as the
            // failure message.
            for (on in listOf(false, true)) {
                activity.view(id).performClick()
                assertEquals(key, on, cache.getBoolean(key, !on))
                assertEquals(key, on, activity.checked(id))
            }
        }
    }

    @Test
    fun withoutAGyroscopeTheSensorRowIsHiddenAndStoredOff() {
        val activity = open()
        for (id in intArrayOf(R.id.sensor, R.id.img_check_sensor, R.id.txt_sensor))
            assertEquals(View.GONE, activity.view(id).visibility)
        // Opening alone must store the sensor setting as off: with default true, the read passes
        // only if false was written.
        assertFalse(cache.getBoolean(Cache.IS_SENSOR, true))
    }

    @Test
    fun slidersStoreTheirValueAndTheReopenedScreenShowsIt() {
        val activity = open()
        val sliders = listOf(R.id.sb_speed to R.id.txt_speed_value, R.id.sb_number_ff to R.id.txt_number_value,
            R.id.sb_size to R.id.txt_size_value, R.id.sb_number_bf to R.id.txt_number_bf_value)
        val progress = intArrayOf(10, 250, 8, 6)
        // Displayed values are not the raw progress: 250 on the firefly bar shows 350, the size
        // bar adds Constants.SIZE_FIREFLY_MIN, the butterfly bar shows 6 as is, and 10 on the
        // speed bar shows 1.1.
        val shown = listOf("1.1", "350", (Constants.SIZE_FIREFLY_MIN + 8).toString(), "6")
        sliders.forEachIndexed { i, (bar, value) ->
            (activity.view(bar) as SeekBar).progress = progress[i]
            assertEquals(shown[i], (activity.view(value) as TextView).text.toString())
        }
        // The stored values match the displayed text, not the raw progress.
        assertEquals(1.1f, cache.getFloat(Cache.SPEED_FIREFLY, 0f))
        assertEquals(350, cache.getInt(Cache.NUMBER_FIREFLY, 0))
        assertEquals(Constants.SIZE_FIREFLY_MIN + 8, cache.getFloat(Cache.SIZE_FIREFLY, 0f))
        assertEquals(6, cache.getInt(Cache.NUMBER_BUTTERFLY, 0))

        // A second activity must turn the stored values back into the same progress and text, so
        // each mapping has to round-trip.
        val reopened = open()
        sliders.forEachIndexed { i, (bar, value) ->
            assertEquals(progress[i], (reopened.view(bar) as SeekBar).progress)
            assertEquals(shown[i], (reopened.view(value) as TextView).text.toString())
        }
    }

    @Test
    fun moreAppsSaysComingSoon() {
        open().view(R.id.moreapp).performClick()
        assertEquals(context.getString(R.string.comming_soon), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun adTogglesShowTheLoadingDialogWhichClosesItselfAfterTwoSeconds() {
        val activity = open()
        // Idling two seconds first runs any delayed work queued while opening, so only the taps
        // below can produce a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // performClick runs the listener even though txt_day starts hidden under the default
        // day/night cycle.
        for (id in intArrayOf(R.id.img_check_butterfly, R.id.img_check_firefly, R.id.img_touch, R.id.txt_day)) {
            activity.view(id).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog is LoadingFullAdsDialog && dialog.isShowing)
            // 1900 ms leaves the dialog open and 200 ms more, 2100 in all, closes it, which pins
            // the timeout between 1.9 and 2.1 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
            assertTrue(dialog.isShowing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            assertFalse(dialog.isShowing)
        }
        // Closing these dialogs must not start any other screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
