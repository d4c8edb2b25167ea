/*
 * Requests review info from Google Play and, when that request succeeds, launches the in-app
 * review flow over the given activity; a failed request is only logged.
 */
package com.brararel.lottohonduras

import android.app.Activity
import android.util.Log
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

class InAppReview(val activity: Activity) {

    fun inAppReview() {

        val manager = ReviewManagerFactory.create(activity)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        // request.result holds the ReviewInfo only when the task succeeded, so it is read inside
        // this branch alone.
        request.addOnCompleteListener{request->
          if (request.isSuccessful){
              Log.d("Lotto", "In app review Success")
              val review = request.result
              val flow = manager.launchReviewFlow(activity,review)
              // Completion of the review flow triggers nothing further.
              flow.addOnCompleteListener{}
          }else{

              // On failure the exception is logged under the tag Lotto and no review flow is
              // launched.
              Log.d("Lotto", "${request.exception}")

          }


        }

    }

}
