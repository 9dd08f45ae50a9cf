/*
 * Works out which achievements a finished game newly earns. It compares lifetime stats, values
 * from the last game and the clock hour against fixed thresholds, and skips any achievement
 * already held. Every check goes through a local helper that adds to an insertion-ordered set, so
 * the result keeps check order and holds no duplicates. The completionist check runs last because
 * it also counts achievements added earlier in the same call.
 */
package com.zennetor.app.domain.engine

import com.zennetor.app.domain.model.Achievement
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.PlayerStats

object AchievementChecker {

    fun evaluate(
        stats: PlayerStats,
        bestByDifficulty: Map<Difficulty, Int>,
        lastGameDurationMs: Long,
        speedRunnerAchieved: Boolean,
        hourOfDay: Int,
        alreadyUnlocked: Set<Achievement>,
    ): List<Achievement> {
        val newly = linkedSetOf<Achievement>()

        fun unlockIf(a: Achievement, condition: Boolean) {
            if (condition && a !in alreadyUnlocked) newly.add(a)
        }

        unlockIf(Achievement.FIRST_BITE, stats.foodsEaten >= 1)
        unlockIf(Achievement.APPETITE, stats.foodsEaten >= 100)
        unlockIf(Achievement.GLUTTONY, stats.foodsEaten >= 500)
        unlockIf(Achievement.SPEED_RUNNER, speedRunnerAchieved)
        unlockIf(Achievement.MARATHON, lastGameDurationMs >= 5 * 60 * 1000L)
        unlockIf(Achievement.ENDLESS, lastGameDurationMs >= 10 * 60 * 1000L)
        unlockIf(Achievement.SNAKE_TAMER, stats.longestSnakeLength >= 20)
        unlockIf(Achievement.GIANT, stats.longestSnakeLength >= 50)
        unlockIf(Achievement.COLOSSUS, stats.longestSnakeLength >= 100)
        unlockIf(Achievement.HIGH_SCORER, stats.bestSingleScore >= 1000)
        unlockIf(Achievement.MASTER, stats.bestSingleScore >= 5000)
        unlockIf(Achievement.LEGEND, stats.bestSingleScore >= 10000)
        unlockIf(Achievement.WALL_PUNCHER, stats.wallHits >= 50)
        unlockIf(Achievement.CLUMSY, stats.selfHits >= 10)

        // A difficulty missing from the map counts as 0 and blocks DIFFICULTY_CONQUEROR, so every
        // difficulty needs a recorded best above zero.
        val allDifficultiesSeen = Difficulty.entries.all { (bestByDifficulty[it] ?: 0) > 0 }
        unlockIf(Achievement.DIFFICULTY_CONQUEROR, allDifficultiesSeen)

        // The hour ranges 0–3 and 4–5 don't overlap, so at most one of these two unlocks per call,
        // and any other hour unlocks neither.
        unlockIf(Achievement.NIGHT_OWL, hourOfDay in 0..3)
        unlockIf(Achievement.EARLY_BIRD, hourOfDay in 4..5)

        val others = Achievement.entries.filter { it != Achievement.COMPLETIONIST }
        unlockIf(Achievement.COMPLETIONIST, others.all { it in alreadyUnlocked || it in newly })

        return newly.toList()
    }
}
