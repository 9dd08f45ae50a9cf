/*
 * Renders the options route from the control-mode and dark-mode State holders it was built with,
 * and wires the screen's callbacks to the persisting actions and the back action. Reading .value
 * inside the composable makes the screen recompose whenever either stored preference changes.
 */
package com.zennetor.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.ui.options.OptionsScreen
import com.zennetor.app.util.AppLogger

class OptionsDestination(private val controlMode: State<ControlMode>, private val darkMode: State<DarkMode>, private val app: ZenneTorApp, private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Keyed on Unit, so the entry log runs once each time this destination enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            AppLogger.info("Nav", "Entering options screen: controlMode=${controlMode.value}, darkMode=${darkMode.value}")
        }

        OptionsScreen(
            currentControlMode = controlMode.value,
            onControlModeChange = ControlModeSelected(app),
            darkMode = darkMode.value,
            onDarkModeChange = DarkModeSelected(app),
            onBack = OptionsBackAction(navController),
        )
    }
}
