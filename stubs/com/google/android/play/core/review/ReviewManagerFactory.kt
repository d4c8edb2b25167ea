// Stand-in for Play Core's in-app review: the Play Store's review service can't be had here.
// The review flow can be requested when the Play Store package is installed on the device.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.play.core.tasks.Task

class ReviewInfo

interface ReviewManager {
    fun requestReviewFlow(): Task<ReviewInfo>
    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?>
}

object ReviewManagerFactory {
    fun create(context: Context): ReviewManager = object : ReviewManager {
        override fun requestReviewFlow(): Task<ReviewInfo> = try {
            context.packageManager.getPackageInfo("com.android.vending", 0)
            Task.success(ReviewInfo())
        } catch (e: PackageManager.NameNotFoundException) {
            Task.failure(Exception("The Play Store is not installed", e))
        }

        // Shows nothing here; the real flow may display the Play review card.
        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> =
            Task.success(null)
    }
}
