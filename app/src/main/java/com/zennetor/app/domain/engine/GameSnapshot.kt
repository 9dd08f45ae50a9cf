package com.zennetor.app.domain.engine

import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Food
import com.zennetor.app.domain.model.PowerUp
import com.zennetor.app.domain.model.Snake
import com.zennetor.app.domain.model.Theme

/** Immutable snapshot of the game state. */
data class GameSnapshot(
    val snake: Snake,
    val food: Food,
    val cols: Int,
    val rows: Int,
    val score: Int,
    val lives: Int,
    val combo: Int,
    val difficulty: Difficulty,
    val theme: Theme,
    val paused: Boolean,
    val gameOver: Boolean,
    val won: Boolean,
    val elapsedMs: Long,
    val activePowerUp: PowerUp?,
    val powerUpRemainingMs: Long,
    val foodsEaten: Int,
    val wallHits: Int,
    val selfHits: Int,
    val maxLength: Int,
    val speedRunnerAchieved: Boolean,
)
