/*
 * The secondary screens reached from the menu: navigation there and back, options, high scores,
 * badges, themes and quitting. Stored data is seeded and read back through app.prefs.
 */
package com.zennetor.app

import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import com.zennetor.app.data.PreferencesRepository.GameResult
import com.zennetor.app.domain.model.Achievement
import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Theme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h1400dp")
class ScreensTest : AppTest() {
    /**
     * Checks the unmerged tree for an exact text and answers at once, without waiting.
     */
    private fun present(text: String) = rule.onAllNodesWithTextPresent(text)

    /** Clicks the menu button [button] and waits until the menu has gone and [marker] shows. */
    private fun open(button: String, marker: String) {
        rule.waitForText(button)
        rule.onNodeWithText(button).performClick()
        // The main looper is idled on each poll so that navigation and flow updates posted to it
        // run. Also requiring ZENNETOR to be gone proves the menu has left, not only that the new
        // screen has appeared.
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); present(marker) && !present("ZENNETOR") }
    }

    /** Presses "Retour" (past the 400 ms double-press guard) and waits for the menu alone. */
    private fun back(leaving: String) {
        advanceClock(500)
        rule.onNodeWithContentDescription("Retour").performClick()
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); present("ZENNETOR") && !present(leaving) }
    }

    /**
     * Polls the flow's first value until it equals expected, idling the main looper in between. It
     * is used to wait for the DataStore writes that clicks start.
     */
    private fun <T> awaitStored(flow: Flow<T>, expected: T) =
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { flow.first() } == expected }

    /**
     * The vertical position in the root, used to compare the on-screen order of rows.
     */
    private fun y(text: String) = rule.onNodeWithText(text, useUnmergedTree = true).fetchSemanticsNode().positionInRoot.y

    private fun textColor(text: String): Color {
        val out = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills out with the text's layout. The layout input's style carries
        // the colour the text was actually drawn with, so theme changes can be checked.
        rule.onNodeWithText(text, useUnmergedTree = true).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(out) }
        return out.single().layoutInput.style.color
    }

    @Test
    fun menuShowsRecordAndThemeCountAndEachButtonOpensItsScreenAndComesBack() {
        // Seeds one Easy score of 42 and a second theme. The menu should then show the record
        // padded to four digits and 2 of 4 themes.
        runBlocking { app.prefs.submitScore(42, Difficulty.Easy); app.prefs.unlockTheme("sunset") }
        rule.waitForText("RECORD  0042")
        rule.waitForText("THÈMES  2/4")
        // Each pair is a menu button and a text that only its screen shows. open and back
        // alternate, so every screen is left for the menu before the next one opens.
        for ((button, marker) in listOf("MEILLEURS SCORES" to "#1", "BADGES" to "0 / 18 débloqués", "OPTIONS" to "CONTRÔLES", "THÈMES  2/4" to "THÈMES")) {
            open(button, marker)
            back(marker)
        }
    }

    @Test
    fun optionsAreSavedAndFollowedByTheColoursAndTheGameControls() {
        rule.waitForText("ZENNETOR")
        val tagline = "Glitch the grid. Own the score."
        // In the default dark scheme the tagline is drawn white at 70% alpha.
        assertEquals(Color.White.copy(alpha = 0.7f), textColor(tagline))
        open("OPTIONS", "CONTRÔLES")
        rule.onNodeWithText("Boutons").performClick()
        // Each choice is awaited in storage before the next click, so the two writes cannot race.
        awaitStored(app.prefs.controlMode, ControlMode.DPAD)
        rule.onNodeWithText("Clair").performClick()
        awaitStored(app.prefs.darkMode, DarkMode.LIGHT)
        rule.waitForIdle()
        rule.onNodeWithText("Boutons").assertIsSelected()
        rule.onNodeWithText("Clair").assertIsSelected()
        back("CONTRÔLES")
        assertEquals(Color(0xFF0A1428).copy(alpha = 0.7f), textColor(tagline)) // light onBackground

        open("JOUER", "SCORE")
        // In DPAD mode the game screen shows no swipe hint. Setting SWIPE while the screen is open
        // must make the hint appear, so the screen follows the stored mode live.
        assertTrue("no swipe hint in DPAD mode", !present("👆 SWIPE"))
        runBlocking { app.prefs.setControlMode(ControlMode.SWIPE) }
        rule.waitForText("👆 SWIPE")
    }

    @Test
    fun highScoresAreListedBestFirstAndCanBeCleared() {
        // Scores are submitted out of rank order so that sorting is what puts them best first.
        runBlocking {
            app.prefs.submitScore(10, Difficulty.Easy)
            app.prefs.submitScore(300, Difficulty.Hard)
            app.prefs.submitScore(50, Difficulty.Normal)
        }
        open("MEILLEURS SCORES", "#3")
        val ranks = listOf("#1", "#2", "#3").map { y(it) }
        // The rank labels must run from top to bottom.
        assertEquals(ranks.sorted(), ranks)
        // Each value belongs to the row whose rank label is nearest vertically.
        fun row(text: String) = ranks.indices.minBy { Math.abs(ranks[it] - y(text)) }
        // Expected rows: 300 and Hardcore on #1, 50 and Normal on #2, 10 and Facile on #3.
        for ((text, expected) in listOf("300" to 0, "Hardcore" to 0, "50" to 1, "Normal" to 1, "10" to 2, "Facile" to 2)) {
            assertEquals(text, expected, row(text))
        }
        // A dd/MM/yyyy date, optionally followed by HH:mm; exactly one is expected per score row.
        val date = Regex("""^\d{2}/\d{2}/\d{4}( \d{2}:\d{2})?$""")
        val dated = rule.onAllNodes(SemanticsMatcher("a dd/MM/yyyy date") { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { date.matches(it.text) }
        }, useUnmergedTree = true).fetchSemanticsNodes()
        assertEquals(3, dated.size)

        rule.onNodeWithText("EFFACER LES SCORES").performClick()
        rule.waitForText("Aucun score pour l'instant")
        assertTrue(!present("#1"))
        // Clearing must empty storage too, not only the list on screen.
        awaitStored(app.prefs.highScores, emptyList())
    }

    @Test
    fun badgesSplitUnlockedFromLocked() {
        runBlocking { app.prefs.unlockAchievement(Achievement.FIRST_BITE) }
        open("BADGES", "1 / 18 débloqués")
        // With one badge unlocked, its name must sit between the DÉBLOQUÉS and VERROUILLÉS
        // headers, and a locked badge must sit below both.
        val order = listOf("DÉBLOQUÉS", "Première bouchée", "VERROUILLÉS", Achievement.APPETITE.displayName).map { y(it) }
        assertEquals(order.sorted(), order)
    }

    @Test
    fun themesShowProgressAndSelectingOneRecoloursTheMenu() {
        rule.waitForText("ZENNETOR")
        assertEquals(Theme.Cyberpunk.accentPrimary, textColor("ZENNETOR"))
        // Adds a 120-point game to the stats. Sunset's card should then show 120 / 500 progress
        // while staying locked.
        runBlocking { app.prefs.updateStats(GameResult(120, Difficulty.Easy, 60_000, 8, 12, 1, 0)) }
        open("THÈMES  1/4", "THÈMES")
        rule.waitForText("120 / 500")
        // All three texts must match one node, so they belong to the same card.
        rule.onNode(hasText("Sunset") and hasText("🔒 Cumule 500 points au total") and hasText("120 / 500")).assertExists()
        rule.onNode(hasText("Cyberpunk") and hasText("Sélectionné")).assertExists()

        // Matrix is unlocked while the screen is open; its card must turn selectable without
        // reopening the screen.
        runBlocking { app.prefs.unlockTheme("matrix") }
        rule.waitForText("Touche pour sélectionner")
        // hasClickAction picks the clickable Matrix card rather than its inner text.
        rule.onNode(hasText("Matrix") and hasClickAction()).performClick()
        awaitStored(app.prefs.selectedThemeId, "matrix")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Matrix") and hasText("Sélectionné")).fetchSemanticsNodes().isNotEmpty() }
        // Only one theme can show as selected at a time.
        rule.onNode(hasText("Cyberpunk") and hasText("Sélectionné")).assertDoesNotExist()

        back("Touche pour sélectionner")
        rule.waitForText("THÈMES  2/4")
        // Back on the menu, both the theme count and the title colour follow the new selection.
        assertEquals(Theme.Matrix.accentPrimary, textColor("ZENNETOR"))
    }

    @Test
    fun quitFinishesTheActivity() {
        rule.waitForText("QUITTER")
        rule.onNodeWithText("QUITTER").performClick()
        // One click is enough: the activity is finishing right after it, with no confirmation
        // step.
        assertTrue(rule.activity.isFinishing)
    }
}
