/*
 * Starts the app through AppTest's rule, checks that each main-menu label and toggle text exists
 * in the unmerged tree, and then polls the app's log file until it contains the onCreate
 * completion line.
 */
package com.zennetor.app

import androidx.compose.ui.test.onNodeWithText
import com.zennetor.app.util.AppLogger
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test

class MainMenuTest : AppTest() {
    @Test
    fun startShowsTheMainMenuAndWritesTheLog() {
        rule.waitForText("ZENNETOR")
        for (label in listOf("JOUER", "MEILLEURS SCORES", "BADGES", "OPTIONS", "THÈMES  1/4", "QUITTER", "Facile", "Normal", "Hardcore", "Son  ON", "Vibrations  ON")) {
            rule.onNodeWithText(label, useUnmergedTree = true).assertExists(label)
        }
        val log = File(AppLogger.logFilePath()!!)
        rule.waitUntil { log.readText().contains("ZenneTorApp.onCreate() done") }
    }
}
