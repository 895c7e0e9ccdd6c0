/*
 * Settings screen for the live wallpaper. It reads a SettingLiveWallpaper from Cache, shows each
 * flag as a check or uncheck icon, and shows each numeric value on a seek bar with a text label. A
 * click or seek-bar move updates the in-memory setting, writes the same value to Cache under its
 * key, and redraws only the affected views. onCreate must fill sensorManager, cache and setting
 * before init() runs, because every later method dereferences them with !!. The gyroscope probe
 * listener is registered while the views are first drawn and is removed in onPause.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.activities

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.valremex.wallpaper.firefly.nature360livewallpaper.R
import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.SettingLiveWallpaper
import com.valremex.wallpaper.firefly.nature360livewallpaper.textview.TextViewLight
import com.valremex.wallpaper.firefly.nature360livewallpaper.textview.TextViewMedium
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Ads
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Cache
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants

/**
 * The activity is the click listener for every toggle icon, the day and night labels, and the
 * moreapp label, so all clicks are dispatched by view id in onClick.
 */
class SettingActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * These three fields stay null until onCreate assigns them, so no method below may run before
     * that.
     */
    private var cache: Cache? = null
    private var sensorManager: SensorManager? = null
    private var setting: SettingLiveWallpaper? = null

    /**
     * Returns true only when the device reports the gyroscope feature and registering the probe
     * listener succeeds. The registration stays active until onPause unregisters it.
     */
    fun checkSensorAvailble(): Boolean {
        val res = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        val check = sensorManager!!.registerListener(
            this.gyroscopeSensorListener,
            sensorManager!!.getDefaultSensor(
                Sensor.TYPE_GYROSCOPE
            ),
            SensorManager.SENSOR_DELAY_GAME
        )
        // Together with the next line this equals res && check. No feature gives false, and a
        // feature whose registration fails also gives false.
        if (res && !check) return false
        return res
    }

    // Only registered to probe whether the gyroscope can be used
    private val gyroscopeSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent?) {
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * Order matters. The sensor manager, cache and setting are assigned before init(), because
     * init() calls setDataView(), which probes the sensor and reads the setting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same value is passed as flags and mask, so full screen and translucent navigation
        // are both switched on and no other window flag is changed.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        setContentView(R.layout.activity_setting)

        sensorManager = this.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // setting is the in-memory copy that the click and seek-bar handlers change. Each change
        // is also written to cache right away, so the two stay in step.
        cache = Cache(this)
        setting = cache!!.setting

        // Initialises ads, loads the banner into adView and requests a full-screen ad before the
        // views are filled in.
        MobileAds.initialize(this, getString(R.string.app_admob_id))
        val mAdView = findViewById<View>(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        Ads.loadFullScreenAds(this)
        init()
    }

    /**
     * Releases the probe registration made by checkSensorAvailble. Nothing in this class registers
     * it again on resume.
     */
    override fun onPause() {
        super.onPause()
        sensorManager!!.unregisterListener(gyroscopeSensorListener)
    }

    /**
     * Each branch flips one flag, persists it under its own Cache key, and redraws its icon. A
     * null view id matches no branch and falls through to the empty else.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Day and night act as a radio pair. Tapping the option that is already selected
            // returns early, so only a real change is flipped and stored. For example, with isDay
            // false, tapping day sets it true, stores IS_DAY = true and swaps both icons.
            R.id.img_checkday, R.id.txt_day -> {
                if (setting!!.isDay) return
                setting!!.isDay = !setting!!.isDay
                cache!!.putBoolean(Cache.IS_DAY, setting!!.isDay)
                turnOnOnlyDayNight()
                Ads.loadFullScreenAds(this)
            }

            R.id.img_checknight, R.id.txt_night -> {
                if (!setting!!.isDay) return
                setting!!.isDay = !setting!!.isDay
                cache!!.putBoolean(Cache.IS_DAY, setting!!.isDay)
                turnOnOnlyDayNight()
            }

            // When day-night is switched on, dayAndNight hides the separate day and night choice.
            // When it is switched off, the choice reappears, showing the stored isDay.
            R.id.img_check_daynight -> {
                setting!!.isDayNight = !setting!!.isDayNight
                cache!!.putBoolean(Cache.IS_DAY_NIGHT, setting!!.isDayNight)
                dayAndNight(setting!!.isDayNight)
            }
            R.id.img_check_butterfly -> {
                Ads.loadFullScreenAds(this)
                setting!!.isButterFly = !setting!!.isButterFly
                cache!!.putBoolean(Cache.IS_BUTTERFLY, setting!!.isButterFly)
                butterFly(setting!!.isButterFly)
            }
            R.id.img_check_firefly -> {
                Ads.loadFullScreenAds(this)
                setting!!.isFireFly = !setting!!.isFireFly
                cache!!.putBoolean(Cache.IS_FIREFLY, setting!!.isFireFly)
                fireFly(setting!!.isFireFly)
            }
            R.id.img_touch -> {
                Ads.loadFullScreenAds(this)
                setting!!.isTouch = !setting!!.isTouch
                cache!!.putBoolean(Cache.IS_TOUCH, setting!!.isTouch)
                touch(setting!!.isTouch)
            }
            // This icon is hidden by setDataView when the probe fails, so it can only be clicked
            // on devices where the gyroscope registered.
            R.id.img_check_sensor -> {
                setting!!.isSensor = !setting!!.isSensor
                cache!!.putBoolean(Cache.IS_SENSOR, setting!!.isSensor)
                sensor(setting!!.isSensor)
            }
            // Shows a toast only; nothing is stored.
            R.id.moreapp -> {
                Toast.makeText(baseContext, getString(R.string.comming_soon), Toast.LENGTH_SHORT).show()
            }
            else -> {
            }
        }
    }

    /**
     * Draws the toggles first, then wires the clicks and sets up each seek bar. Max and progress
     * are set before the listener is attached, so the first positioning triggers no cache write.
     * Speed uses progress = speed × 10 − 1, the inverse of its listener; for example, 1.0 gives 9,
     * and 9 maps back to 1.0. The firefly number and size bars are offset by their MIN constants,
     * so progress 0 means MIN. The butterfly bar has no offset, so it runs from 0 to
     * NUMBER_BUTTERFLY_MAX.
     */
    fun init() {
        this.setDataView()
        (findViewById<View>(R.id.img_check_butterfly) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.img_check_daynight) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.img_check_firefly) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.img_touch) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.img_check_sensor) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.img_checkday) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.img_checknight) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.txt_day) as TextViewMedium).setOnClickListener(this)
        (findViewById<View>(R.id.txt_night) as TextViewMedium).setOnClickListener(this)

        (findViewById<View>(R.id.sb_speed) as SeekBar).max = 30
        (findViewById<View>(R.id.sb_speed) as SeekBar).progress = (setting!!.speedFirefly * 10).toInt() - 1
        (findViewById<View>(R.id.txt_speed_value) as TextViewLight).text = format(setting!!.speedFirefly, 1).replace(",", ".")
        (findViewById<View>(R.id.sb_speed) as SeekBar).setOnSeekBarChangeListener(onChangeSpeedFireFly)

        (findViewById<View>(R.id.sb_number_ff) as SeekBar).max =
            Constants.NUMBER_FIREFLY_MAX - Constants.NUMBER_FIREFLY_MIN
        (findViewById<View>(R.id.sb_number_ff) as SeekBar).progress =
            setting!!.numberFirefly - Constants.NUMBER_FIREFLY_MIN
        (findViewById<View>(R.id.txt_number_value) as TextViewLight).text = setting!!.numberFirefly.toString()
        (findViewById<View>(R.id.sb_number_ff) as SeekBar).setOnSeekBarChangeListener(onChangeSNumberFireFly)

        (findViewById<View>(R.id.sb_size) as SeekBar).max =
            (Constants.SIZE_FIREFLY_MAX - Constants.SIZE_FIREFLY_MIN).toInt()
        (findViewById<View>(R.id.sb_size) as SeekBar).progress =
            (setting!!.sizeFireFly - Constants.SIZE_FIREFLY_MIN).toInt()
        (findViewById<View>(R.id.txt_size_value) as TextViewLight).text = setting!!.sizeFireFly.toString()
        (findViewById<View>(R.id.sb_size) as SeekBar).setOnSeekBarChangeListener(onChangeSizeFireFly)

        (findViewById<View>(R.id.sb_number_bf) as SeekBar).max =
            Constants.NUMBER_BUTTERFLY_MAX
        (findViewById<View>(R.id.sb_number_bf) as SeekBar).progress = setting!!.numberButterfly
        (findViewById<View>(R.id.txt_number_bf_value) as TextViewLight).text = setting!!.numberButterfly.toString()
        (findViewById<View>(R.id.sb_number_bf) as SeekBar).setOnSeekBarChangeListener(onChangeSNumberButterfly)

        (findViewById<View>(R.id.moreapp) as TextViewMedium).setOnClickListener(this)
    }


    /**
     * Redraws every toggle from setting. The sensor row is drawn only if the gyroscope probe
     * succeeds; calling this also leaves the probe listener registered.
     */
    fun setDataView() {
        dayAndNight(setting!!.isDayNight)
        fireFly(setting!!.isFireFly)
        butterFly(setting!!.isButterFly)
        touch(setting!!.isTouch)
        if (checkSensorAvailble()) {
            sensor(setting!!.isSensor)
        } else {
            // On devices where the probe fails, the stored sensor flag is forced to false and the
            // sensor label, icon and text are hidden, so the user cannot turn it on.
            cache!!.putBoolean(Cache.IS_SENSOR, false)
            (findViewById<View>(R.id.sensor) as TextViewMedium).visibility = View.GONE
            (findViewById<View>(R.id.img_check_sensor) as ImageView).visibility = View.GONE
            (findViewById<View>(R.id.txt_sensor) as TextViewLight).visibility = View.GONE
        }
    }

    /**
     * On: checks the day-night icon, hides the day and night options and shows the note. Off:
     * unchecks it, hides the note, shows the options again and redraws them from isDay.
     */
    fun dayAndNight(isOn: Boolean) {
        if (isOn) {
            (findViewById<View>(R.id.img_check_daynight) as ImageView).setImageResource(R.drawable.ic_check)
            (findViewById<View>(R.id.img_checknight) as ImageView).visibility = View.GONE
            (findViewById<View>(R.id.img_checkday) as ImageView).visibility = View.GONE
            (findViewById<View>(R.id.txt_day) as TextViewMedium).visibility = View.GONE
            (findViewById<View>(R.id.txt_night) as TextViewMedium).visibility = View.GONE
            (findViewById<View>(R.id.txt_notedaynight) as TextViewLight).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.img_check_daynight) as ImageView).setImageResource(R.drawable.ic_uncheck)
            (findViewById<View>(R.id.txt_notedaynight) as TextViewLight).visibility = View.GONE
            (findViewById<View>(R.id.img_checknight) as ImageView).visibility = View.VISIBLE
            (findViewById<View>(R.id.img_checkday) as ImageView).visibility = View.VISIBLE
            (findViewById<View>(R.id.txt_day) as TextViewMedium).visibility = View.VISIBLE
            (findViewById<View>(R.id.txt_night) as TextViewMedium).visibility = View.VISIBLE
            // Needed because the options were hidden while day-night was on, and their icons may
            // no longer match isDay.
            turnOnOnlyDayNight()
        }
    }

    /**
     * Exactly one of the two icons is checked: day when isDay is true, otherwise night.
     */
    fun turnOnOnlyDayNight() {
        if (setting!!.isDay) {
            (findViewById<View>(R.id.img_checkday) as ImageView).setImageResource(R.drawable.ic_check)
            (findViewById<View>(R.id.img_checknight) as ImageView).setImageResource(R.drawable.ic_uncheck)
        } else {
            (findViewById<View>(R.id.img_checkday) as ImageView).setImageResource(R.drawable.ic_uncheck)
            (findViewById<View>(R.id.img_checknight) as ImageView).setImageResource(R.drawable.ic_check)
        }
    }

    /**
     * Like touch, sensor and butterFly below, this only swaps the icon. The caller is responsible
     * for changing and persisting the flag.
     */
    fun fireFly(isOn: Boolean) {
        if (isOn) {
            (findViewById<View>(R.id.img_check_firefly) as ImageView).setImageResource(R.drawable.ic_check)
        } else {
            (findViewById<View>(R.id.img_check_firefly) as ImageView).setImageResource(R.drawable.ic_uncheck)
        }
    }

    fun touch(isOn: Boolean) {
        if (isOn) {
            (findViewById<View>(R.id.img_touch) as ImageView).setImageResource(R.drawable.ic_check)
        } else {
            (findViewById<View>(R.id.img_touch) as ImageView).setImageResource(R.drawable.ic_uncheck)
        }
    }

    fun sensor(isOn: Boolean) {
        if (isOn) {
            (findViewById<View>(R.id.img_check_sensor) as ImageView).setImageResource(R.drawable.ic_check)
        } else {
            (findViewById<View>(R.id.img_check_sensor) as ImageView).setImageResource(R.drawable.ic_uncheck)
        }
    }

    fun butterFly(isOn: Boolean) {
        if (isOn) {
            (findViewById<View>(R.id.img_check_butterfly) as ImageView).setImageResource(R.drawable.ic_check)
        } else {
            (findViewById<View>(R.id.img_check_butterfly) as ImageView).setImageResource(R.drawable.ic_uncheck)
        }
    }

    /**
     * Builds a pattern such as "%.1f" for decimals = 1, so 0.45f prints with one decimal.
     */
    fun format(f: Float, decimals: Int): String {
        // String.format uses the default locale, so the decimal separator can be a comma. That is
        // why init replaces "," with "." in the speed label.
        return String.format("%." + decimals + "f", f)
    }

    private val onChangeSpeedFireFly: SeekBar.OnSeekBarChangeListener =
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Maps progress 0..30 to a speed of (progress + 1) / 10: 0 gives 0.1, 30
                    // gives 3.1. The +1 keeps the speed above zero.
                    setting!!.speedFirefly =
                        (progress + 1) / 10f
                    // Runs on every progress step, including while the thumb is dragged. fromUser
                    // is ignored, so code that sets the progress also writes to the cache.
                    cache!!.putFloat(Cache.SPEED_FIREFLY, setting!!.speedFirefly)
                    (findViewById<View>(R.id.txt_speed_value) as TextViewLight).text =
                            setting!!.speedFirefly.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            }

    private val onChangeSizeFireFly: SeekBar.OnSeekBarChangeListener =
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Progress 0 stores SIZE_FIREFLY_MIN. The bar max was truncated with toInt, so
                    // the top value is MIN plus the whole part of the span.
                    setting!!.sizeFireFly = progress + Constants.SIZE_FIREFLY_MIN
                    cache!!.putFloat(Cache.SIZE_FIREFLY, setting!!.sizeFireFly)
                    (findViewById<View>(R.id.txt_size_value) as TextViewLight).text =
                            setting!!.sizeFireFly.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            }

    private val onChangeSNumberFireFly: SeekBar.OnSeekBarChangeListener =
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Shifts progress back by the minimum. Progress 0 stores NUMBER_FIREFLY_MIN,
                    // and full progress stores NUMBER_FIREFLY_MAX, matching the max set in init.
                    setting!!.numberFirefly = progress + Constants.NUMBER_FIREFLY_MIN
                    cache!!.putInt(Cache.NUMBER_FIREFLY, setting!!.numberFirefly)
                    (findViewById<View>(R.id.txt_number_value) as TextViewLight).text =
                            setting!!.numberFirefly.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            }

    private val onChangeSNumberButterfly: SeekBar.OnSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // No offset is applied, so progress 0 stores zero butterflies and full progress
                // stores NUMBER_BUTTERFLY_MAX.
                setting!!.numberButterfly =
                        progress
                cache!!.putInt(Cache.NUMBER_BUTTERFLY, setting!!.numberButterfly)
                (findViewById<View>(R.id.txt_number_bf_value) as TextViewLight).text =
                        setting!!.numberButterfly.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }

}
