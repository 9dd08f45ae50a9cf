package com.zennetor.app.ui.components

/**
 * Pre-computed data for a single floating orb.
 */
internal data class Orb(
    val xFrac: Float,
    val yFrac: Float,
    val radiusFrac: Float,
    val speed: Float,
    val phase: Float,
    val colorIdx: Int,
)
