/*
 * Describes one food item: its grid cell, visual variant, spawn time and a power-up that defaults
 * to null.
 */
package com.zennetor.app.domain.model

data class Food(
    val pos: GridPos,
    val variant: Variant,
    val spawnedAtMs: Long,
    val powerUp: PowerUp? = null
) {
    // Food variant: defines visual appearance.
    enum class Variant(val glowColor: Long, val coreColor: Long) {
        /**
         * Only Normal has a coloured core; the other five variants all share the same 0xFFFFFFFF
         * core value.
         */
        Normal(glowColor = 0xFF00F0FF, coreColor = 0xFFFF00E5),
        Bonus(glowColor = 0xFFFFE500, coreColor = 0xFFFFFFFF),
        Shield(glowColor = 0xFF00FF00, coreColor = 0xFFFFFFFF),
        DoubleScore(glowColor = 0xFFFFD700, coreColor = 0xFFFFFFFF),
        Ghost(glowColor = 0xFF9933FF, coreColor = 0xFFFFFFFF),
        SlowMo(glowColor = 0xFF00BFFF, coreColor = 0xFFFFFFFF)
    }
}
