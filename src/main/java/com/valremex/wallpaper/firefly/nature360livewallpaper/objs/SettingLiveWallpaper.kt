/*
 * Holds the wallpaper's settings as mutable fields: firefly size, speed and number, butterfly
 * number, day and night flags, and touch and sensor switches.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs

class SettingLiveWallpaper(
    var sizeFireFly: Float,
    var speedFirefly: Float,
    var numberFirefly: Int,
    var numberButterfly: Int,
    var isDayNight: Boolean,
    var isDay: Boolean,
    var isButterFly: Boolean,
    var isFireFly: Boolean,
    var isTouch: Boolean,
    var isSensor: Boolean
)
