/*
 * Turns a tap callback into onClick, discarding the tap position.
 */
package com.zennetor.app.ui.game

import androidx.compose.ui.geometry.Offset

private class DPadTapHandler(
    private val onClick: () -> Unit
) : (Offset) -> Unit {
    override fun invoke(position: Offset) = onClick()
}
