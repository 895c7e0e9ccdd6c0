// Stand-in for Google Mobile Ads, which is not rebuilt here: it serves no ad.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Nothing to set up: the stand-in has no ad server. */
    fun initialize(context: Context, applicationCode: String) {
    }
}
