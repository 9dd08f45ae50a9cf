/*
 * Exercises PreferencesRepository through the app instance's prefs. It writes with the suspend
 * calls and reads back with first() on the flows and with snapshot(). The toggle and theme tests
 * read defaults before writing, so each test expects empty storage at its start. The last test
 * feeds a fixed flow of malformed Preferences straight into the flow classes.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.preferencesOf
import androidx.test.core.app.ApplicationProvider
import com.zennetor.app.ZenneTorApp
import com.zennetor.app.data.PreferencesRepository.GameResult
import com.zennetor.app.data.PreferencesRepository.Keys
import com.zennetor.app.domain.model.Achievement
import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.PlayerStats
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own repository over its real DataStore, as GameViewModel and the screens use it. */
@RunWith(RobolectricTestRunner::class)
class PreferencesRepositoryTest {
    /**
     * Taken from the application context, so this is the same repository the running app holds.
     */
    private val prefs = ApplicationProvider.getApplicationContext<ZenneTorApp>().prefs

    @Test
    fun aFinishedGameIsKept() = runBlocking {
        prefs.submitScore(120, Difficulty.Normal)
        // The positional GameResult fields are read back below as score 120, Normal, 60 000 ms,
        // longest length 12, 10 foods, 1 wall hit and 2 self-hits.
        prefs.updateStats(GameResult(120, Difficulty.Normal, 60_000, 12, 10, 1, 2))
        prefs.unlockAchievement(Achievement.FIRST_BITE)
        // Unlocking the same badge twice must still leave a single entry, as the list checks below
        // show.
        prefs.unlockAchievement(Achievement.FIRST_BITE)
        prefs.unlockTheme("matrix")

        val score = prefs.highScores.first().single()
        assertEquals(120 to Difficulty.Normal, score.score to score.difficulty)
        // Difficulties with no score still appear in the map, with 0.
        assertEquals(mapOf(Difficulty.Easy to 0, Difficulty.Normal to 120, Difficulty.Hard to 0), prefs.bestByDifficulty.first())
        assertEquals(
            PlayerStats(gamesPlayed = 1, totalTimeMs = 60_000, totalScore = 120, bestSingleScore = 120, longestSnakeLength = 12,
                foodsEaten = 10, wallHits = 1, selfHits = 2, achievementsUnlocked = listOf(Achievement.FIRST_BITE)),
            prefs.playerStats.first(),
        )
        assertEquals(listOf(Achievement.FIRST_BITE), prefs.unlockedAchievements.first())
        // cyberpunk is present without ever being unlocked, so every stored set includes it.
        assertEquals(setOf("cyberpunk", "matrix"), prefs.snapshot().unlockedThemeIds)
    }

    @Test
    fun bestIsKeptPerDifficultyAndScoresBestFirstUntilCleared() = runBlocking {
        // Scores arrive out of order. Easy gets 50, 30 and 70, so its best must be the largest,
        // 70, not the first one submitted.
        for ((score, diff) in listOf(50 to Difficulty.Easy, 30 to Difficulty.Easy, 80 to Difficulty.Hard, 70 to Difficulty.Easy)) {
            prefs.submitScore(score, diff)
        }
        // updateStats keeps each maximum on its own. The best single score, 90, comes from the
        // first result, and the longest length, 9, comes from the second, even though its score of
        // 40 is lower.
        prefs.updateStats(GameResult(90, Difficulty.Easy, 1, 4, 0, 0, 0))
        prefs.updateStats(GameResult(40, Difficulty.Easy, 1, 9, 0, 0, 0))
        // Easy stays at 70 although updateStats saw 90, so the per-difficulty bests come from
        // submitScore only.
        assertEquals(mapOf(Difficulty.Easy to 70, Difficulty.Normal to 0, Difficulty.Hard to 80), prefs.bestByDifficulty.first())
        val scores = prefs.highScores.first()
        assertEquals(listOf(80, 70, 50, 30), scores.map { it.score })
        // Four distinct ids: scores submitted back to back must not share an id.
        assertEquals(4, scores.map { it.id }.toSet().size)
        assertEquals(90 to 9, prefs.playerStats.first().let { it.bestSingleScore to it.longestSnakeLength })

        prefs.clearScores()
        assertTrue(prefs.highScores.first().isEmpty())
        // Clearing also puts every per-difficulty best back to 0.
        assertEquals(setOf(0), prefs.bestByDifficulty.first().values.toSet())
    }

    @Test
    fun togglesStartFromTheStoredNothingDefaults() = runBlocking {
        // With nothing stored, both toggles read as enabled.
        assertTrue(prefs.soundEnabled.first() && prefs.hapticEnabled.first())
        // toggleHaptic returns the new value, here false, and leaves sound untouched.
        assertFalse(prefs.toggleHaptic())
        assertFalse(prefs.hapticEnabled.first())
        assertTrue(prefs.soundEnabled.first())
        assertFalse(prefs.toggleSound())
        assertTrue(prefs.toggleSound())
        // After two sound toggles, sound is back on and haptics stay off. Only cyberpunk is
        // unlocked.
        assertEquals(PreferencesRepository.Snapshot(true, false, setOf("cyberpunk")), prefs.snapshot())
    }

    @Test
    fun aThemeUnlockKeepsCyberpunk() = runBlocking {
        assertEquals(setOf("cyberpunk"), prefs.unlockedThemeIds.first())
        prefs.unlockTheme("sunset")
        // A repeated unlock of the same id leaves the set unchanged.
        prefs.unlockTheme("sunset")
        assertEquals(setOf("cyberpunk", "sunset"), prefs.unlockedThemeIds.first())
    }

    @Test
    fun unreadableStoredTextFallsBackToDefaults() = runBlocking {
        // Malformed values are given as a plain flow to each flow class, with the repository as
        // the second argument. No DataStore is involved.
        val bad = flowOf(
            preferencesOf(
                Keys.HIGH_SCORES to "12;oops", Keys.PLAYER_STATS to "1;2", Keys.UNLOCKED_ACHIEVEMENTS to "no_such_badge",
                Keys.DARK_MODE to "PURPLE", Keys.CONTROL_MODE to "JOYSTICK",
            )
        )
        // Each unparsable entry yields a default: no scores, PlayerStats(), no badges, DARK for an
        // unknown dark mode and BOTH for an unknown control mode.
        assertTrue(HighScoresFlow(bad, prefs).first().isEmpty())
        assertEquals(PlayerStats(), PlayerStatsFlow(bad, prefs).first())
        assertTrue(AchievementsFlow(bad, prefs).first().isEmpty())
        assertEquals(DarkMode.DARK, DarkModeFlow(bad, prefs).first())
        assertEquals(ControlMode.BOTH, ControlModeFlow(bad, prefs).first())
    }
}
