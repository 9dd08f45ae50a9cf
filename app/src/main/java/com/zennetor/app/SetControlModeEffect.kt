/*
 * Saves the chosen control mode through the app's preferences from a coroutine.
 */
package com.zennetor.app

import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.util.AppLogger

/**
 * Persists the chosen control mode, logging any failure instead of propagating it.
 */
suspend fun setControlModeEffect(app: ZenneTorApp, mode: ControlMode) {
    try {
        app.prefs.setControlMode(mode)
    } catch (e: Throwable) {
        // The caller carries on whether or not the write succeeded.
        AppLogger.error("MainActivity", "setControlMode failed", e)
    }
}
