/*
 * Holds the immutable point type that the scene objects and Utils pass.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

object Geometry {
    class Point(val x: Float, val y: Float, val z: Float)
}
