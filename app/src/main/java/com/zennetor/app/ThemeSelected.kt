/*
 * Persists the chosen theme's id; the themes screen calls this on each pick, and the write is
 * launched on the app's coroutine scope.
 */
package com.zennetor.app

import com.zennetor.app.domain.model.Theme
import com.zennetor.app.util.AppLogger
import kotlinx.coroutines.launch

class ThemeSelected(private val app: ZenneTorApp) : (Theme) -> Unit {
    override fun invoke(theme: Theme) {
        // Logged synchronously before the write is launched, so the selection is recorded even
        // when persisting fails.
        AppLogger.userAction("theme.select", "id=${theme.id}")
        app.appScope.launch {
            // Persistence failures are logged, not propagated.
            try {
                app.prefs.setSelectedThemeId(theme.id)
            } catch (t: Throwable) {
                AppLogger.error("MainActivity", "setSelectedThemeId failed", t)
            }
        }
    }
}
