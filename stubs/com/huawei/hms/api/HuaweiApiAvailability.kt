// Stand-in for the HMS Core availability check: HMS counts as available when the HMS Core
// package is installed on the device.
package com.huawei.hms.api

import android.content.Context
import android.content.pm.PackageManager

class HuaweiApiAvailability private constructor() {

    /**
     * Checks presence only; the real check also reports an outdated or disabled HMS Core.
     */
    fun isHuaweiMobileServicesAvailable(context: Context): Int = try {
        context.packageManager.getPackageInfo("com.huawei.hwid", 0)
        ConnectionResult.SUCCESS
    } catch (e: PackageManager.NameNotFoundException) {
        ConnectionResult.SERVICE_MISSING
    }

    companion object {
        private val instance = HuaweiApiAvailability()

        fun getInstance() = instance
    }
}

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}
