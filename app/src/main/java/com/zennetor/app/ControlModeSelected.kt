/*
 * Persists a chosen control mode: the options screen calls this on each change, and the write runs
 * in a coroutine on app.appScope, so invoke returns before it finishes.
 */
package com.zennetor.app

import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.util.AppLogger
import kotlinx.coroutines.launch

class ControlModeSelected(private val app: ZenneTorApp) : (ControlMode) -> Unit {
    override fun invoke(mode: ControlMode) {
        app.appScope.launch {
            // Persistence failures are logged, not propagated.
            try {
                app.prefs.setControlMode(mode)
            } catch (t: Throwable) {
                AppLogger.error("MainActivity", "setControlMode failed", t)
            }
        }
    }
}
