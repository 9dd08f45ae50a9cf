package com.zennetor.app.ui.game

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.zennetor.app.AppTest
import com.zennetor.app.advanceClock
import com.zennetor.app.waitForText
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = ["com.zennetor.app.ui.game"])
class GameFlowTest : AppTest() {
    @Test
    fun play() {
        rule.waitForText("JOUER")
        rule.onNodeWithText("JOUER").performClick()
        rule.waitForText("SCORE")
        for (i in 0 until 12) {
            advanceClock(500)
            rule.waitForIdle()
            println("t=${i * 500}: " + rule.onRoot(useUnmergedTree = true).printToString().lines().filter { "Text" in it }.joinToString(" | "))
        }
    }
}
