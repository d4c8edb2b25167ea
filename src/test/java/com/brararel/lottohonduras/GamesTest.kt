/*
 * Plays each of the three games and checks the drawn numbers, the sound and the token count that
 * all screens share through the INT_KEY preference. Every test starts from a fresh app holding
 * five tokens, so one play leaves four. A test reaches a screen by launch(), by the spinner
 * through pick(), or by building the activity directly after launch() has set up the sound.
 */
package com.brararel.lottohonduras

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GamesTest {

    /**
     * Ball views in display order; play() reads only the first count of them.
     */
    private val balls = listOf(R.id.Ball01, R.id.Ball02, R.id.Ball03, R.id.Ball04, R.id.Ball05, R.id.Ball06)

    /** Plays once and returns the numbers that the balls show when the animation ends. */
    private fun play(screen: Activity, count: Int): List<Int> {
        screen.press(R.string.play_button_string)
        // 1600 ms of main-looper time lets the draw and its sound finish before the balls are
        // read.
        idle(1600)
        // Expecting 4 means play() only works as the first spend of a test, starting from the
        // fresh count of 5.
        assertEquals(screen.getString(R.string.token_string, 4), screen.text(R.id.token_text))
        // The -1 default makes a missing key fail the assertion instead of matching.
        assertEquals(4, prefs().getInt("INT_KEY", -1))
        return balls.take(count).map { screen.text(it).toInt() }
    }

    @Test
    fun lotoSuperPremioDrawsSixDistinctNumbersForOneToken() {
        val screen = launch() as LotoSuperPremio
        val numbers = play(screen, 6)
        // The sound must have played to its end within the idled time, not merely started.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(screen.mediaPlayer).state)
        // Six numbers give a set of six only if none repeats.
        assertEquals(6, numbers.toSet().size)
        assertTrue(numbers.all { it in 1..33 })
    }

    @Test
    fun premia2DrawsTwoNumbers() {
        val numbers = play(launch().pick(1) as Premia2, 2)
        // Only the range is checked, so Premia2 may repeat a number.
        assertTrue(numbers.all { it in 1..99 })
    }

    @Test
    fun pega3DrawsThreeDistinctNumbers() {
        val numbers = play(launch().pick(2) as Pega3, 3)
        assertEquals(3, numbers.toSet().size)
        assertTrue(numbers.all { it in 1..99 })
    }

    @Test
    fun closingAGameReleasesItsSound() {
        launch()
        // launch() runs first only for its sound setup; the games are then built without an
        // intent.
        val lotoSuperPremio = Robolectric.buildActivity(LotoSuperPremio::class.java).setup()
        val premia2 = Robolectric.buildActivity(Premia2::class.java).setup()
        val pega3 = Robolectric.buildActivity(Pega3::class.java).setup()
        val players = listOf(lotoSuperPremio.get().mediaPlayer, premia2.get().mediaPlayer, pega3.get().mediaPlayer)
        // The players are taken before destroy so their state can be read afterwards; END is the
        // state after release().
        listOf(lotoSuperPremio, premia2, pega3).forEach { it.destroy() }
        players.forEach { assertEquals(ShadowMediaPlayer.State.END, shadowOf(it).state) }
    }

    @Test
    fun goingBackKeepsTheTokensSpentOnTheOtherScreen() {
        launch()
        val first = Robolectric.buildActivity(LotoSuperPremio::class.java).setup()
        val other = first.get().pick(1)!!
        // Pausing and stopping mimics the first screen being covered by the second.
        first.pause().stop()
        other.press(R.string.play_button_string)
        // The other screen spent one of the five tokens, leaving 4. A first screen that rereads
        // the preference shows 3 after its own press; one that kept its old count would show 4.
        first.restart().resume()
        first.get().press(R.string.play_button_string)
        assertEquals(first.get().getString(R.string.token_string, 3), first.get().text(R.id.token_text))
        assertEquals(3, prefs().getInt("INT_KEY", -1))
    }

    @Test
    fun withoutTokensAPressShowsTheToastAndSpendsNothing() {
        // commit() writes synchronously, so the count is 0 before the screen reads it.
        prefs().edit().putInt("INT_KEY", 0).commit()
        val screen = launch()
        screen.press(R.string.play_button_string)
        idle(1600)
        assertEquals(screen.getString(R.string.toast_string), ShadowToast.getTextOfLatestToast())
        assertEquals(screen.getString(R.string.token_string, 0), screen.text(R.id.token_text))
        // An empty first ball shows that no draw took place.
        assertEquals("", screen.text(R.id.Ball01))
        // The refused press still leaves the review counter at 10.
        assertEquals(10, prefs().getInt("AD_REVIEW_KEY", -1))
    }

    @Test
    fun theSpinnerOpensTheOtherGamesAndTheyShareTheTokens() {
        val games = listOf(LotoSuperPremio::class.java, Premia2::class.java, Pega3::class.java)
        // One play from the launcher leaves 4, which every screen opened afterwards must show.
        launch().press(R.string.play_button_string)
        for (own in games.indices) {
            val screen = launch().let { if (own == 0) it else it.pick(own)!! }
            // All positions except the screen's own; for example, own = 1 gives 0 and 2.
            for (position in games.indices - own) {
                val opened = screen.pick(position)!!
                assertTrue(games[position].isInstance(opened))
                assertEquals(opened.getString(R.string.token_string, 4), opened.text(R.id.token_text))
            }
            // Selecting the screen's own game starts nothing, so pick() returns null.
            assertNull(screen.pick(own))
        }
    }
}
