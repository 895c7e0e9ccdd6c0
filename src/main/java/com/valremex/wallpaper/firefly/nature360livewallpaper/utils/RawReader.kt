package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

import android.content.Context

object RawReader {
    /**
     * The whole text of a res/raw file, such as a shader source.
     */
    fun readTFfromRes(context: Context, resId: Int): String {
        return context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
    }
}
