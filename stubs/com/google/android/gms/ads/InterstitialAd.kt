// Stand-in for Google Mobile Ads, which is not rebuilt here: it serves no ad.
package com.google.android.gms.ads

import android.content.Context

/** A full-screen ad that never loads, so there is never one to show. */
class InterstitialAd(context: Context) {
    val isLoaded = false

    fun loadAd(request: AdRequest) {
    }

    fun show() {
    }
}
