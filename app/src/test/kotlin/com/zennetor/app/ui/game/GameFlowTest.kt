package com.zennetor.app.ui.game

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.lifecycle.Lifecycle
import com.zennetor.app.AppTest
import com.zennetor.app.advanceClock
import com.zennetor.app.data.PreferencesRepository.GameResult
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.onAllNodesWithTextPresent
import com.zennetor.app.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The game as the app runs it: Jouer, then GameScreen and GameViewModel on Robolectric's clock (the
 * game package is instrumented so that its System.nanoTime follows that clock). On this tall
 * screen the board is narrow and tall, so the snake, starting at the centre heading right, meets
 * the right wall within 1.8 s and the top wall only later.
 */
@Config(qualifiers = "w360dp-h1200dp", instrumentedPackages = ["com.zennetor.app.ui.game"])
class GameFlowTest : AppTest() {

    private fun play() {
        rule.waitForText("JOUER")
        rule.onNodeWithText("JOUER").performClick()
        rule.waitForText("❤❤❤")
    }

    private fun shows(text: String) = rule.onAllNodesWithTextPresent(text)

    @Test
    fun theSnakeMovesOnTheClockAndLosesALifeAtTheWall() {
        play()
        assertTrue(shows("0:00"))
        advanceClock(1800)
        rule.waitForText("❤❤")
        assertTrue(shows("0:01"))
    }

    @Test
    fun aSwipeTurnsTheSnake() {
        play()
        rule.onRoot().performTouchInput {
            swipe(Offset(centerX, height * 0.4f), Offset(centerX, height * 0.4f - 200f), 100)
        }
        advanceClock(1800)
        rule.waitForIdle()
        assertTrue(shows("❤❤❤"))
    }

    @Test
    fun pauseStopsTheGameReprendreResumesItAndGoingToBackgroundPausesIt() {
        play()
        rule.onNodeWithContentDescription("Pause").performClick()
        rule.waitForText("PAUSE")
        advanceClock(3000)
        rule.waitForIdle()
        assertTrue(shows("❤❤❤") && shows("0:00"))
        rule.onNodeWithText("REPRENDRE").performClick()
        rule.waitForIdle()
        assertFalse(shows("PAUSE"))
        advanceClock(1800)
        rule.waitForText("0:01")
        // Paused by the background, the game stays paused when the activity comes back.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        rule.waitForText("PAUSE")
    }

    @Test
    fun gameOverShowsItsOverlaySharesTheScoreAndRejouerRestarts() {
        // The difficulty picked in the menu is the one the game runs and shares.
        rule.waitForText("Hardcore")
        rule.onNodeWithText("Hardcore").performClick()
        play()
        advanceClock(8000)
        rule.waitForText("OVER")
        for (label in listOf("GAME", "SCORE", "REJOUER", "PARTAGER", "MENU PRINCIPAL")) assertTrue(label, shows(label))

        rule.onNodeWithText("PARTAGER").performClick()
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("0 points sur ZenneTor (Hardcore)"))

        rule.onNodeWithText("REJOUER").performClick()
        rule.waitForIdle()
        assertFalse(shows("OVER"))
        assertTrue(shows("❤❤❤") && shows("0:00"))
    }

    @Test
    fun aFinishedGameKeepsItsResultAndShowsOneBannerPerUnlock() {
        // 49 wall hits and 500 points before: this game's hits unlock a badge, and the total a theme.
        runBlocking { app.prefs.updateStats(GameResult(500, Difficulty.Easy, 1000, 3, 0, 49, 0)) }
        play()
        advanceClock(8000)
        rule.waitForText("Mur à l'assaut")
        assertTrue(shows("BADGE DÉBLOQUÉ"))
        rule.waitUntil(15_000) { advanceClock(500); shows("Sunset") }
        assertTrue(shows("THÈME DÉBLOQUÉ"))

        rule.waitUntil { shadowOf(Looper.getMainLooper()).idle(); runBlocking { app.prefs.highScores.first() }.isNotEmpty() }
        val saved = runBlocking { app.prefs.highScores.first() }.single()
        assertEquals(Difficulty.Easy, saved.difficulty)
        val stats = runBlocking { app.prefs.playerStats.first() }
        assertEquals(2, stats.gamesPlayed)
        assertEquals(52, stats.wallHits)
        assertTrue(runBlocking { app.prefs.unlockedThemeIds.first() }.contains("sunset"))
    }
}
