package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.valremex.wallpaper.firefly.nature360livewallpaper.dialogs.LoadingFullAdsDialog

object Ads {
    /**
     * Covers the screen with LoadingFullAdsDialog while a full-screen ad loads, and shows the ad
     * when the dialog closes, if one has loaded by then.
     */
    fun loadFullScreenAds(activity: Activity) {
        val interstitialAd = InterstitialAd(activity)
        interstitialAd.loadAd(AdRequest.Builder().build())
        val dialog = LoadingFullAdsDialog(activity)
        dialog.setOnDismissListener {
            if (interstitialAd.isLoaded) interstitialAd.show()
        }
        dialog.show()
    }
}
