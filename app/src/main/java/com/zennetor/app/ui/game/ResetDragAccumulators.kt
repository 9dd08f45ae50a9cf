package com.zennetor.app.ui.game

/** Resets swipe drag accumulators so the next gesture starts fresh. */
private class ResetDragAccumulators(
    private val accumulatedDx: kotlin.jvm.internal.Ref.FloatRef,
    private val accumulatedDy: kotlin.jvm.internal.Ref.FloatRef
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    /**
     * Zeroing both axes stops drag left over from an earlier gesture from counting toward the next
     * swipe threshold.
     */
    override fun invoke(it: androidx.compose.ui.geometry.Offset) {
        accumulatedDx.element = 0f
        accumulatedDy.element = 0f
    }
}
