/*
 * Persists a chosen dark-mode setting: the options screen calls this on each change, and the write
 * is launched on the app's coroutine scope, so invoke returns at once.
 */
package com.zennetor.app

import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.util.AppLogger
import kotlinx.coroutines.launch

class DarkModeSelected(private val app: ZenneTorApp) : (DarkMode) -> Unit {
    override fun invoke(mode: DarkMode) {
        app.appScope.launch {
            // Persistence failures are logged, not propagated.
            try {
                app.prefs.setDarkMode(mode)
            } catch (t: Throwable) {
                AppLogger.error("MainActivity", "setDarkMode failed", t)
            }
        }
    }
}
