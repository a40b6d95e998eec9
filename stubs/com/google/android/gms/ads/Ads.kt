// Stand-in for the ad service (com.google.android.gms.ads), which no registry here serves.
// It loads and shows no real ads: only the members that MainActivity calls, so its code runs.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

/** A loaded ad stays loaded until show(), which stands for showing it and the user closing it. */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener = AdListener()
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        if (isLoaded) {
            isLoaded = false
            adListener.onAdClosed()
        }
    }
}

/** The banner: a view that shows nothing. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}
