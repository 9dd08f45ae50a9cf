/*
 * Immutable record of cumulative game counters and unlocked achievements, where every field
 * defaults to zero or an empty list.
 */
package com.zennetor.app.domain.model

data class PlayerStats(
    val gamesPlayed: Int = 0,
    val gamesWon: Int = 0,
    val totalTimeMs: Long = 0L,
    val totalScore: Int = 0,
    val bestSingleScore: Int = 0,
    val longestSnakeLength: Int = 0,
    val foodsEaten: Int = 0,
    val wallHits: Int = 0,
    val selfHits: Int = 0,
    val achievementsUnlocked: List<Achievement> = emptyList()
)
