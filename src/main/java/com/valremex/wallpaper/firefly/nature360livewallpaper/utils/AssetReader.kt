package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

object AssetReader {
    /**
     * The decoded image at path under assets, or null when there is none.
     */
    fun getBitmapFromAsset(context: Context, path: String): Bitmap? {
        return try {
            context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Every image in the assets folder, in name order.
     */
    fun getBitmapsFromAsset(context: Context, folder: String): List<Bitmap> {
        return context.assets.list(folder).orEmpty().sorted()
            .mapNotNull { getBitmapFromAsset(context, "$folder/$it") }
    }

    /**
     * The six faces of a cube map, px.png to nz.png, in GL's face order: +X, -X, +Y, -Y, +Z, -Z.
     */
    fun initSkybox(context: Context, folder: String): List<Bitmap> {
        return listOf("px", "nx", "py", "ny", "pz", "nz").map { getBitmapFromAsset(context, "$folder/$it.png")!! }
    }
}
