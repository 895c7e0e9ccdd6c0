/*
 * Holds limits and defaults for firefly size, speed and count and for butterfly count, which Cache
 * uses as fallbacks, plus the byte width of a float.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

object Constants {
    var SIZE_FIREFLY_MAX = 25f
    var SIZE_FIREFLY_MIN = 10f
    var SIZE_FIREFLY_DEFAULT = 15f
    // Speed
    const val SPEED_FIREFLY_MAX = 3.0f
    const val SPEED_FIREFLY_MIN = 0.0f
    const val SPEED_FIREFLY_DEFAULT = 1.5f
    const val NUMBER_BUTTERFLY_MAX = 10
    const val NUMBER_BUTTERFLY_DEFAULT = 3
    const val NUMBER_FIREFLY_MIN = 100
    const val NUMBER_FIREFLY_DEFAULT = 400
    const val NUMBER_FIREFLY_MAX = 1000
    val BYTES_PER_FLOAT = 4
}
