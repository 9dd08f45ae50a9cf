package com.zennetor.app.ui.game

import com.zennetor.app.domain.model.Direction

/** Accumulates drag deltas across frames; fires onSwipe along the dominant axis
 *  when either axis magnitude exceeds the threshold, then resets both accumulators. */
private class SwipeDragHandler(
    private val accumulatedDx: kotlin.jvm.internal.Ref.FloatRef,
    private val accumulatedDy: kotlin.jvm.internal.Ref.FloatRef,
    private val threshold: Float,
    private val viewModel: GameViewModel
) : (androidx.compose.ui.input.pointer.PointerInputChange, androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(
        change: androidx.compose.ui.input.pointer.PointerInputChange,
        drag: androidx.compose.ui.geometry.Offset
    ) {
        accumulatedDx.element += drag.x
        accumulatedDy.element += drag.y
        // For example, with threshold 50, drags of (30,10) then (25,5) total (55,15), giving one
        // Right swipe.
        if (Math.abs(accumulatedDx.element) > threshold ||
            Math.abs(accumulatedDy.element) > threshold) {
            // Ties go to the vertical axis, since a horizontal swipe needs strictly more x than y.
            val dir = if (Math.abs(accumulatedDx.element) > Math.abs(accumulatedDy.element))
                if (accumulatedDx.element > 0) Direction.Right else Direction.Left
            else
                if (accumulatedDy.element > 0) Direction.Down else Direction.Up
            viewModel.onSwipe(dir)
            // Resetting after firing means a long drag can emit several swipes, one per threshold
            // crossed.
            accumulatedDx.element = 0f
            accumulatedDy.element = 0f
        }
    }
}
