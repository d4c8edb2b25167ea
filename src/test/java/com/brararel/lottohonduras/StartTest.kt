/*
 * Starts the launcher screen and prints its title, token line, game selection and buttons for a
 * person to read. It then asserts the start state: LotoSuperPremio in portrait with five tokens,
 * the first of three games selected and the reward button enabled.
 */
package com.brararel.lottohonduras

import android.content.pm.ActivityInfo
import android.widget.Button
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command runs this: it starts the launcher and prints what its screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startOpensLotoSuperPremioWithFiveTokens() {
        val screen = launch()
        val spinner = screen.findViewById<Spinner>(R.id.spinner)
        val reward = screen.findViewById<Button>(R.id.rewardButton)
        // Printing comes before the asserts, so the output appears even when one of them fails.
        println("Screen: ${screen.javaClass.simpleName} under the action bar '${screen.supportActionBar?.title}'")
        println("${screen.text(R.id.token_text)}, game: ${spinner.selectedItem} of ${spinner.count}")
        val buttons = listOf(R.string.play_button_string, R.string.reward_button_string,
            R.string.share_app_button_string).map { screen.button(it) as Button }
        println("Buttons: " + buttons.joinToString { "${it.text} (enabled: ${it.isEnabled})" })

        assertTrue(screen is LotoSuperPremio)
        assertTrue(screen.supportActionBar!!.isShowing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.requestedOrientation)
        assertEquals(screen.getString(R.string.token_string, 5), screen.text(R.id.token_text))
        assertEquals(0, spinner.selectedItemPosition)
        assertEquals(3, spinner.count)
        // The view found by its label must be the same view as the one with the rewardButton ID.
        assertEquals(reward, buttons[1])
        // Enabled because launch() idled the main looper, where the stubbed ad load answers.
        assertTrue(reward.isEnabled)
    }
}
