/*
 * Checks AchievementChecker.evaluate as a pure function of stats, per-difficulty bests, game
 * duration, the speed-runner flag, hour of day and the already-unlocked set. It returns only newly
 * earned badges, in a fixed order, leaving out those already unlocked.
 */
package com.zennetor.app.domain.engine

import com.zennetor.app.domain.model.Achievement
import com.zennetor.app.domain.model.Achievement.*
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.PlayerStats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AchievementCheckerTest {
    /**
     * The defaults describe a game that earns nothing: zero stats, no bests, zero duration, noon
     * and nothing unlocked. Each case can therefore vary only the input it tests.
     */
    private fun eval(
        stats: PlayerStats = PlayerStats(),
        bests: Map<Difficulty, Int> = emptyMap(),
        durationMs: Long = 0L,
        speedRunner: Boolean = false,
        hour: Int = 12,
        unlocked: Set<Achievement> = emptySet(),
    ) = AchievementChecker.evaluate(stats, bests, durationMs, speedRunner, hour, unlocked)

    @Test
    fun thresholdsUnlockExactlyAtTheirBoundary() {
        // Each row holds a badge, its threshold and a run that sets only the relevant input.
        // run(target - 1) must miss the badge and run(target) must include it, so every threshold
        // is inclusive. SPEED_RUNNER turns 1 into true and 0 into false.
        val table: List<Triple<Achievement, Long, (Long) -> List<Achievement>>> = listOf(
            Triple(FIRST_BITE, 1L) { v -> eval(PlayerStats(foodsEaten = v.toInt())) },
            Triple(APPETITE, 100L) { v -> eval(PlayerStats(foodsEaten = v.toInt())) },
            Triple(GLUTTONY, 500L) { v -> eval(PlayerStats(foodsEaten = v.toInt())) },
            Triple(SPEED_RUNNER, 1L) { v -> eval(speedRunner = v == 1L) },
            Triple(MARATHON, 300_000L) { v -> eval(durationMs = v) },
            Triple(ENDLESS, 600_000L) { v -> eval(durationMs = v) },
            Triple(SNAKE_TAMER, 20L) { v -> eval(PlayerStats(longestSnakeLength = v.toInt())) },
            Triple(GIANT, 50L) { v -> eval(PlayerStats(longestSnakeLength = v.toInt())) },
            Triple(COLOSSUS, 100L) { v -> eval(PlayerStats(longestSnakeLength = v.toInt())) },
            Triple(HIGH_SCORER, 1000L) { v -> eval(PlayerStats(bestSingleScore = v.toInt())) },
            Triple(MASTER, 5000L) { v -> eval(PlayerStats(bestSingleScore = v.toInt())) },
            Triple(LEGEND, 10_000L) { v -> eval(PlayerStats(bestSingleScore = v.toInt())) },
            Triple(WALL_PUNCHER, 50L) { v -> eval(PlayerStats(wallHits = v.toInt())) },
            Triple(CLUMSY, 10L) { v -> eval(PlayerStats(selfHits = v.toInt())) },
        )
        for ((a, target, run) in table) {
            assertFalse("$a below ${target}", a in run(target - 1))
            assertTrue("$a at $target", a in run(target))
        }
    }

    @Test
    fun alreadyUnlockedIsExcludedAndOrderKept() {
        val stats = PlayerStats(foodsEaten = 500)
        // 500 foods meets all three food thresholds, 1, 100 and 500, and they come back in that
        // order.
        assertEquals(listOf(FIRST_BITE, APPETITE, GLUTTONY), eval(stats))
        // Leaving out an already-unlocked badge keeps the others in their relative order.
        assertEquals(listOf(FIRST_BITE, GLUTTONY), eval(stats, unlocked = setOf(APPETITE)))
    }

    @Test
    fun difficultyConquerorNeedsAPositiveBestOnAllThree() {
        val all = mapOf(Difficulty.Easy to 1, Difficulty.Normal to 1, Difficulty.Hard to 1)
        assertTrue(DIFFICULTY_CONQUEROR in eval(bests = all))
        // Both a missing Hard entry and an Easy best of 0 fail. The map plus (Easy to 0) replaces
        // Easy's 1.
        assertFalse(DIFFICULTY_CONQUEROR in eval(bests = all - Difficulty.Hard))
        assertFalse(DIFFICULTY_CONQUEROR in eval(bests = all + (Difficulty.Easy to 0)))
    }

    @Test
    fun nightOwlFromMidnightToThreeEarlyBirdFourToFive() {
        for (h in 0..23) {
            // Hours 0 to 3 give NIGHT_OWL, 4 and 5 give EARLY_BIRD, and every other hour gives
            // nothing. This pins both ends of each range.
            val expected = when (h) { in 0..3 -> listOf(NIGHT_OWL); 4, 5 -> listOf(EARLY_BIRD); else -> emptyList() }
            assertEquals("hour $h", expected, eval(hour = h))
        }
    }

    @Test
    fun completionistArrivesWithTheLastMissingBadge() {
        // Every badge except CLUMSY and COMPLETIONIST is already unlocked.
        val unlocked = Achievement.entries.toSet() - CLUMSY - COMPLETIONIST
        assertEquals(emptyList<Achievement>(), eval(PlayerStats(selfHits = 9), unlocked = unlocked))
        // At 10 self-hits CLUMSY unlocks. COMPLETIONIST follows in the same call, after it,
        // because the badges then cover everything else.
        assertEquals(listOf(CLUMSY, COMPLETIONIST), eval(PlayerStats(selfHits = 10), unlocked = unlocked))
    }
}
