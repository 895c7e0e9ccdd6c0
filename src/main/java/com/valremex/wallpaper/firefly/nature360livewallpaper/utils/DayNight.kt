/*
 * Turns seconds since midnight into a brightness offset and a contrast factor that ramp between
 * night and day values at dawn and dusk. With day-night mode off, isDay picks a fixed end value.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

object DayNight {
    val MAX_BRIGHNESS = -0.8f
    val MIN_BRIGHNESS = 0f
    val MAX_CONTRAST = 1.5f
    val MIN_CONTRAST = 1.0f
    val TIMEDAY1 = 6
    val TIMEDAY2 = 18

    // time is given in seconds since the start of the day
    fun getBrighness(isDayNight: Boolean, isDay: Boolean, time: Long): Float {
        if(!isDayNight && isDay) return MIN_BRIGHNESS
        if(!isDayNight && !isDay) return MAX_BRIGHNESS

        var hour = time / 3600

        return if(hour < 3 ) {
            MAX_BRIGHNESS
        } else if(hour >= 3 && hour <= 8) {
            // Rises from -0.8 at 3:00 to 0 at 8:00, so 6:00 (21600 s) gives -0.32. Later in hour 8
            // the value would pass 0, so it is clamped.
            val brightness = MAX_BRIGHNESS - (time - 10800)*MAX_BRIGHNESS/18000f
            if (brightness >= 0 ) 0f
            else brightness
        } else if(hour > 8 && hour < 16 ) {
            MIN_BRIGHNESS
        } else if(hour >= 16 && hour <= 21) {
            // Falls from 0 at 16:00 to -0.8 at 21:00, so 18:00 gives -0.32. Times after 21:00
            // within hour 21 are clamped to -0.8.
            val brightness = (time - 57600)*MAX_BRIGHNESS/18000f
            if(brightness < MAX_BRIGHNESS) MAX_BRIGHNESS
            else brightness
        } else MAX_BRIGHNESS
    }

    // Max: 1.5f; Min:1.0f
    fun getContrast(isDayNight: Boolean, isDay: Boolean, time: Long): Float {
        if(!isDayNight && isDay) return MIN_CONTRAST
        if(!isDayNight && !isDay) return MAX_CONTRAST

        var hour = time / 3600

        return if(hour < TIMEDAY1 ) {
            MAX_CONTRAST
        } else if(hour >= TIMEDAY1 && hour <= 8) {
            // Drops 0.25 every 20 minutes from 1.5 at 6:00, reaches 1.0 at 6:40 and then holds
            // there through the clamp.
            var contrast = MAX_CONTRAST - (time - 21600)*MAX_CONTRAST/7200f
            if (contrast < MIN_CONTRAST ) MIN_CONTRAST
            else contrast
        } else if(hour > 8 && hour < 16 ) {
            MIN_CONTRAST
        } else if(hour >= 16 && hour <= TIMEDAY2 ) {
            // Climbs from 1.0 at 16:00 toward 1.5 by the end of hour 18, so 17:30 gives 1.25.
            var contrast = (time - 57600)*(MAX_CONTRAST - MIN_CONTRAST)/10800f + MIN_CONTRAST

            if( contrast > MAX_CONTRAST) MAX_CONTRAST
            else contrast
        } else MAX_CONTRAST
    }
}
