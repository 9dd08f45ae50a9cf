/*
 * Holds one saved score with its id, difficulty and timestamp.
 */
package com.zennetor.app.domain.model

data class HighScore(
    val id: Long,
    val score: Int,
    val difficulty: Difficulty,
    val timestampMs: Long
)
