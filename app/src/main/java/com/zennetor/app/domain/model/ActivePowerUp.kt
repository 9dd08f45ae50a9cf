/*
 * Tracks a timed power-up and derives active state, remaining time and progress from the system
 * clock on every read.
 */
package com.zennetor.app.domain.model

data class ActivePowerUp(
    val type: PowerUp,
    val activatedAtMs: Long,
    val durationMs: Long
) {
    val isActive: Boolean get() = System.currentTimeMillis() - activatedAtMs < durationMs
    val remainingMs: Long get() = maxOf(0L, durationMs - (System.currentTimeMillis() - activatedAtMs))
    /**
     * Started 2,500 ms ago with 10,000 ms duration gives 0.25.
     */
    val progress: Float get() = ((System.currentTimeMillis() - activatedAtMs).toFloat() / durationMs).coerceIn(0f, 1f)
}
