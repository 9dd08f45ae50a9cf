/*
 * Converts raw drag deltas into at most one swipe Direction per threshold crossing and forwards it
 * to the view model; the accumulators are shared refs, so they can also be zeroed from outside.
 */
package com.zennetor.app.ui.game

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.zennetor.app.domain.model.Direction
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/** Accumulates drag deltas across frames; fires onSwipe along the dominant axis
 *  when either axis magnitude exceeds the threshold, then resets both accumulators. */
private class SwipeDragHandler(
    private val accumulatedDx: Ref.FloatRef,
    private val accumulatedDy: Ref.FloatRef,
    private val threshold: Float,
    private val viewModel: GameViewModel
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        drag: Offset
    ) {
        accumulatedDx.element += drag.x
        accumulatedDy.element += drag.y
        if (abs(accumulatedDx.element) > threshold ||
            abs(accumulatedDy.element) > threshold) {
            // Ties go to the vertical axis: with threshold 20, a drag of (25, -25) yields Up.
            val dir = if (abs(accumulatedDx.element) > abs(accumulatedDy.element))
                if (accumulatedDx.element > 0) Direction.Right else Direction.Left
            else
                if (accumulatedDy.element > 0) Direction.Down else Direction.Up
            viewModel.onSwipe(dir)
            // Zeroing both axes means a continued drag fires again only after another full
            // threshold.
            accumulatedDx.element = 0f
            accumulatedDy.element = 0f
        }
    }
}
