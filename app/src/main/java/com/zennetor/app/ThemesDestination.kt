/*
 * Renders the themes route from State holding the selected theme id and the set of unlocked ids,
 * and passes the selection and back callbacks to ThemesScreen. Reading .value here makes the
 * screen recompose when either value changes.
 */
package com.zennetor.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zennetor.app.ui.themes.ThemesScreen
import com.zennetor.app.util.AppLogger

class ThemesDestination(private val selectedId: State<String>, private val unlockedIds: State<Set<String>>, private val app: ZenneTorApp, private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Its key, Unit, never changes, so this logs once per entry into composition.
        LaunchedEffect(Unit) {
            AppLogger.info("Nav", "Entering themes screen")
        }

        ThemesScreen(
            currentThemeId = selectedId.value,
            unlockedIds = unlockedIds.value,
            onSelect = ThemeSelected(app),
            onBack = ThemesBackAction(navController),
        )
    }
}
