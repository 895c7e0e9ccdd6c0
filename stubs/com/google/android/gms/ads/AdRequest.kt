// Stand-in for Google Mobile Ads, which is not rebuilt here: it serves no ad.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
