/*
 * Particle state whose position, velocity, life, size and rotation change in place while colors
 * and shape stay fixed.
 */
package com.zennetor.app.domain.model

import androidx.compose.ui.graphics.Color

data class Particle(
    var x: Float,
    var y: Float,
    var vx: Float,
    var vy: Float,
    var life: Float,
    var maxLife: Float,
    var size: Float,
    val color: Color,
    val glowColor: Color,
    val shape: Shape,
    var rotation: Float = 0f,
    var rotationSpeed: Float = 0f
) {
    enum class Shape { Circle, Square, Star, Ring }

    val alive: Boolean get() = life > 0f
    /**
     * Remaining life over starting life, e.g. 0.3 of 1.2 gives 0.25; alpha reuses it.
     */
    val lifeRatio: Float get() = (life / maxLife).coerceIn(0f, 1f)
    val alpha: Float get() = lifeRatio
}
