package com.zennetor.app.ui.game

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Removes the lifecycle observer when the effect leaves composition. */
class GameScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Without this removal the observer would keep receiving lifecycle events after the screen
     * leaves composition.
     */
    override fun dispose() = lifecycleOwner.lifecycle.removeObserver(observer)
}
