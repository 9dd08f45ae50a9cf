package com.zennetor.app.ui.game

import androidx.compose.runtime.DisposableEffectResult

/** Removes the lifecycle observer when the effect leaves composition. */
class GameScreenDisposable(
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val observer: androidx.lifecycle.LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Without this removal the observer would keep receiving lifecycle events after the screen
     * leaves composition.
     */
    override fun dispose() = lifecycleOwner.lifecycle.removeObserver(observer)
}
