/*
 * Presses the reward button on each ad path: the AdMob stub by default, and the Huawei stub when
 * the HMS Core package is installed. Either way the fresh five tokens become eight.
 */
package com.brararel.lottohonduras

import android.os.Looper
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RewardTest {

    private fun assertEightTokens(screen: LotoSuperPremio) {
        // Five at start plus the three tokens the reward adds.
        assertEquals(screen.getString(R.string.token_string, 8), screen.text(R.id.token_text))
        assertEquals(8, prefs().getInt("INT_KEY", -1))
    }

    @Test
    fun theAdMobAdAddsThreeTokensAndReloads() {
        val screen = launch() as LotoSuperPremio
        val reward = screen.findViewById<Button>(R.id.rewardButton)
        reward.performClick()
        // The ad shows, rewards and closes; the reload it starts has not answered yet.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEightTokens(screen)
        // The button stays disabled while the reload waits on the main looper; idle() lets it
        // answer.
        assertFalse(reward.isEnabled)
        idle()
        assertTrue(reward.isEnabled)
    }

    @Test
    fun withHmsCoreTheHuaweiAdAddsThreeTokens() {
        install("com.huawei.hwid")
        val screen = launch() as LotoSuperPremio
        screen.findViewById<Button>(R.id.rewardButton).performClick()
        // idle() runs the reward and close callbacks that the Huawei stub posted.
        idle()
        assertEightTokens(screen)
        // On this path the AdMob ad field stays null.
        assertTrue(screen.mRewardedAd == null)
    }
}
