/*
 * Helpers shared by the app tests: the running app under Robolectric, waiting for a text while the
 * main looper runs, and moving Robolectric's clock.
 */
package com.zennetor.app

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import java.time.Duration
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A test of the running app: MainActivity under the manifest's ZenneTorApp. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    val app: ZenneTorApp get() = ZenneTorApp.instance

    /**
     * safePopBackStack keeps its last back press in a top-level field that outlives the test, while
     * Robolectric restarts SystemClock for each test: a press from an earlier test would block ours.
     */
    @Before fun forgetEarlierBackPresses() =
        Class.forName("com.zennetor.app.SafeNavigationKt").getDeclaredField("lastPopMs")
            .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)

    /** The menu loop runs on its own threads: stop it so that it does not play into the next test. */
    @After fun stopMusic() = app.sound.stopMenuLoop()
}

fun AndroidComposeTestRule<*, *>.onAllNodesWithTextPresent(text: String, substring: Boolean = false): Boolean =
    onAllNodes(hasText(text, substring = substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

/** Waits until [text] shows, letting the main looper run (DataStore edits and flows post to it). */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 5_000) =
    waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); onAllNodesWithTextPresent(text, substring) }

/** Moves Robolectric's clock, and so the coroutine delays on the main thread, by [ms]. */
fun advanceClock(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
