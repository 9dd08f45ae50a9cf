package com.zennetor.app.ui.game

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

/** Resets swipe drag accumulators so the next gesture starts fresh. */
private class ResetDragAccumulators(
    private val accumulatedDx: Ref.FloatRef,
    private val accumulatedDy: Ref.FloatRef
) : (Offset) -> Unit {
    /**
     * Zeroing both axes stops drag left over from an earlier gesture from counting toward the next
     * swipe threshold.
     */
    override fun invoke(start: Offset) {
        accumulatedDx.element = 0f
        accumulatedDy.element = 0f
    }
}
