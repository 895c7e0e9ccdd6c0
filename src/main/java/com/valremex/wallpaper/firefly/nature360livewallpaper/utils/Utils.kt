package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Calendar
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

object Utils {
    /**
     * Seconds since local midnight, as the last getTimeCurrent() call read them. RenderGL calls it
     * once a frame, so the objects drawn in that frame all see the same time.
     */
    @JvmField
    var timeCurrent = 0L

    fun getTimeCurrent(): Long {
        val now = Calendar.getInstance()
        timeCurrent = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L +
                now.get(Calendar.SECOND)
        return timeCurrent
    }

    // The points below are in model space: each object's model matrix adds its own small offset.
    // The camera sits at the origin and turns all round; it sees from 1 to 100 away.

    /**
     * A firefly 10 to 60 away in any direction, in a layer 20 high that its model lowers by 10.
     */
    fun creatPoint(): Geometry.Point = around(10f, 60f, 0f, 20f)

    /**
     * A butterfly's start ahead of the camera; its model shifts it 60 to the left, from where it
     * flies in.
     */
    fun creatPointSprite() = Geometry.Point(random(-10f, 10f), random(-5f, 10f), random(-40f, -15f))

    /**
     * The night cloud, ahead and above.
     */
    fun creatPointCloud() = Geometry.Point(random(-20f, 20f), random(10f, 25f), random(-70f, -50f))

    /**
     * A star on the upper half of a sphere of radius 90.
     */
    fun creatPointStar() = onSky(90f, 0.05f, 1f)

    /**
     * A shooting star's start, 80 away, between low and high in the sky.
     */
    fun creatPointShooting() = onSky(80f, 0.2f, 0.8f)

    /**
     * Opens this app's store page: the store app's link, or the web page where no app takes it.
     * The context need not be an activity.
     */
    fun rateApp(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
            context.startActivity(intent)
        }
    }

    private fun random(from: Float, until: Float) = from + Random.nextFloat() * (until - from)

    private fun around(minDistance: Float, maxDistance: Float, minY: Float, maxY: Float): Geometry.Point {
        val azimuth = random(0f, 2 * PI.toFloat())
        val distance = random(minDistance, maxDistance)
        return Geometry.Point(distance * cos(azimuth), random(minY, maxY), distance * sin(azimuth))
    }

    /**
     * A point at radius in any direction, its height given as the sine of its elevation.
     */
    private fun onSky(radius: Float, minSin: Float, maxSin: Float): Geometry.Point {
        val azimuth = random(0f, 2 * PI.toFloat())
        val up = random(minSin, maxSin)
        val across = sqrt(1 - up * up)
        return Geometry.Point(radius * across * cos(azimuth), radius * up, radius * across * sin(azimuth))
    }
}
