/*
 * Drives the in-app review through the stubbed Play Core API and reads its outcome from the log
 * messages under the tag Lotto.
 */
package com.brararel.lottohonduras

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ReviewTest {

    private fun reviewLogs() = ShadowLog.getLogsForTag("Lotto").map { it.msg }

    @Test
    fun afterTwelvePressesTheNextScreenLaunchesTheReview() {
        install("com.android.vending")
        val screen = launch()
        // Eleven presses and a screen change log nothing. The twelfth press sets AD_REVIEW_KEY to
        // -1, and the next pick logs success.
        repeat(11) { screen.press(R.string.play_button_string) }
        screen.pick(2)
        assertEquals(emptyList<String>(), reviewLogs())
        screen.press(R.string.play_button_string)
        assertEquals(-1, prefs().getInt("AD_REVIEW_KEY", 0))
        screen.pick(1)
        assertEquals(listOf("In app review Success"), reviewLogs())
    }

    @Test
    fun withoutThePlayStoreTheFailedRequestIsLogged() {
        // Starting at -1 makes the first screen request a review, which fails because no Play
        // Store package is installed.
        prefs().edit().putInt("AD_REVIEW_KEY", -1).commit()
        launch()
        assertTrue(reviewLogs().single().contains("The Play Store is not installed"))
    }
}
