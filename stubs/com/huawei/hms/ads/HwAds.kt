// Stand-in for the Huawei Ads SDK: no ad network here, only what the app calls.
package com.huawei.hms.ads

import android.content.Context

object HwAds {
    /**
     * Empty; the real call initializes the SDK.
     */
    fun init(context: Context) {}
}

class AdParam {
    class Builder {
        fun build() = AdParam()
    }
}
