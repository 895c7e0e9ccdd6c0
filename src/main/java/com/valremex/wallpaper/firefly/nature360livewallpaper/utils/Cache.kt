/*
 * Stores wallpaper settings as key-value pairs in a private SharedPreferences file named linkcache
 * and rebuilds a SettingLiveWallpaper from them. Each put method opens an editor and commits at
 * once, so a read right after a write sees the new value. Getters return the caller's default when
 * a key is absent. The setting property reads ten keys on every access and falls back to Constants
 * or fixed booleans for any key that is missing.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

import android.content.Context
import android.content.SharedPreferences

import com.valremex.wallpaper.firefly.nature360livewallpaper.objs.SettingLiveWallpaper

class Cache (private var context: Context) {
    companion object {
        private val IS_FIRST_RUN_PREF = "is_show_butterfly" to false
        /**
         * Read each key with the getter matching the type it was stored with, because
         * SharedPreferences throws ClassCastException on a type mismatch. XROTATION and YROTATION
         * are not read by the setting property.
         */
        val IS_BUTTERFLY = "is_show_butterfly"
        val IS_FIREFLY = "is_show_firefly"
        val IS_DAY_NIGHT = "is_enable_day_night"
        val IS_DAY = "is_day"
        val IS_TOUCH = "is_enable_touch"
        val IS_SENSOR = "is_enable_sensor"
        val SPEED_FIREFLY = "speed_firefly"
        val SIZE_FIREFLY = "size_firefly"
        val NUMBER_FIREFLY = "number_firefly"
        val NUMBER_BUTTERFLY = "number_butterfly"
        val XROTATION = "x_rotation"
        val YROTATION = "y_rotation"
    }

    private var cache: SharedPreferences? = context.getSharedPreferences("linkcache", Context.MODE_PRIVATE )

   public fun putString(key: String, value: String) {
        // commit() blocks until the write finishes, and each put method repeats this
        // edit-then-commit pattern.
        val editor: SharedPreferences.Editor = cache!!.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun getString(key: String, default: String): String {
        return cache!!.getString(key, default)!!
    }

    fun putBoolean(key: String, value: Boolean) {
        val editor: SharedPreferences.Editor = cache!!.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun getBoolean(key: String, value: Boolean): Boolean {
        return cache!!.getBoolean(key, value)
    }

    fun putInt(key: String, value: Int) {
        val editor: SharedPreferences.Editor = cache!!.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun getInt(key: String, value: Int): Int {
        return cache!!.getInt(key, value)
    }

    fun putFloat(key: String, value: Float) {
        val editor: SharedPreferences.Editor = cache!!.edit()
        editor.putFloat(key, value)
        editor.commit()
    }

    fun getFloat(key: String, value: Float): Float {
        return cache!!.getFloat(key, value)
    }

    fun clear() {
        val editor: SharedPreferences.Editor = cache!!.edit()
        // Removes every key, so the setting property then returns only defaults.
        editor.clear().commit()
    }

    /**
     * After this call, all reads and writes go to the given SharedPreferences instead of
     * linkcache.
     */
    fun setCahe(cahe: SharedPreferences) {
        this.cache = cahe
    }

    /**
     * Rebuilt on each access rather than cached, so it reflects the latest stored values. With
     * nothing stored, it gives size 15f, speed 1.5f, 400 fireflies, 3 butterflies and every flag
     * true except isDay.
     */
    val setting: SettingLiveWallpaper get() {
        var sizeFly = this.getFloat(Cache.SIZE_FIREFLY, Constants.SIZE_FIREFLY_DEFAULT)
        var speedFly = this.getFloat(SPEED_FIREFLY,Constants.SPEED_FIREFLY_DEFAULT)
        var numberFly = this.getInt(NUMBER_FIREFLY, Constants.NUMBER_FIREFLY_DEFAULT)
        var numberButter = this.getInt(NUMBER_BUTTERFLY, Constants.NUMBER_BUTTERFLY_DEFAULT)
        var isDayNight =  this.getBoolean(IS_DAY_NIGHT, true)
        var isDay = this.getBoolean(IS_DAY, false)
        var isShowButter = this.getBoolean(IS_BUTTERFLY, true)
        var isShowFly = this.getBoolean(IS_FIREFLY, true)
        var isTouch = this.getBoolean(IS_TOUCH, true)
        var isSensor = this.getBoolean(IS_SENSOR, true)
        return SettingLiveWallpaper(sizeFly,speedFly, numberFly, numberButter,isDayNight, isDay, isShowButter, isShowFly, isTouch, isSensor)
    }
}
