/*
 * Provides two static checks. checkPermission sums the results of
 * ContextCompat.checkSelfPermission, where granted is 0 and denied is -1, so 0 means every listed
 * permission is granted and two denials give -2. checkServiceRunning returns true only when the
 * given service class is running and the active live wallpaper belongs to this app.
 */
package com.jalrivel.photoeditor.utils

import android.app.ActivityManager
import android.app.WallpaperManager
import android.content.Context
import android.support.v4.content.ContextCompat

object Permission {
    /**
     * An empty array returns 0, the same result as all permissions granted.
     */
    fun checkPermission(permissions: Array<String>, mContext: Context): Int {
        var check = 0
        for (permission in permissions)
            check += ContextCompat.checkSelfPermission(mContext, permission)
        return check
    }

    @Suppress("DEPRECATION")
    fun checkServiceRunning(serviceClass: Class<*>, context: Context, wallpaperManager: WallpaperManager): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var isServiceRunning = false
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className)
                isServiceRunning = true
        }

        // wallpaperInfo is null when no live wallpaper is set. The empty fallback then fails the
        // package comparison.
        val packageName = if (wallpaperManager.wallpaperInfo != null)
            wallpaperManager.wallpaperInfo.packageName
        else ""
        return packageName == context.applicationInfo.packageName && isServiceRunning
    }

}
