package com.zennetor.app.ui.game

private class DPadTapHandler(
    private val onClick: () -> Unit
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    /**
     * The tap position is ignored, so every tap fires onClick regardless of where it lands.
     */
    override fun invoke(it: androidx.compose.ui.geometry.Offset) = onClick()
}
