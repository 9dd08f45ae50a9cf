/*
 * Renders the main menu route. It derives summary numbers from shared State holders and passes
 * them to the menu screen. It turns each menu callback into a logged action that navigates, saves
 * a toggle in the app-wide coroutine scope, or closes the activity. Because the State values are
 * read inside the composable, the menu recomposes when scores, unlocks or toggles change.
 */
package com.zennetor.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Theme
import com.zennetor.app.ui.menu.MenuScreen
import com.zennetor.app.util.AppLogger
import kotlinx.coroutines.launch

internal class MenuDestination(
    private val selectedTheme: Theme,
    private val activity: MainActivity,
    private val bestByDiff: State<Map<Difficulty, Int>>,
    private val unlockedIds: State<Set<String>>,
    private val soundEnabled: State<Boolean>,
    private val hapticEnabled: State<Boolean>,
    private val navController: NavHostController,
    private val pendingDifficulty: MutableState<Difficulty?>,
    private val app: ZenneTorApp,
) {
    @Composable
    operator fun invoke(
        backStackEntry: NavBackStackEntry,
    ) {
        // Takes the highest best score across all difficulties: best scores of 12 and 30 give 30,
        // and an empty map gives 0.
        val bestScore = bestByDiff.value.values.maxOrNull() ?: 0

        MenuScreen(
            currentHighScore = bestScore,
            selectedTheme = selectedTheme,
            // Counts unlocked theme ids, and because they are held in a Set, no id is counted twice.
            unlockedThemeCount = unlockedIds.value.size,
            totalThemeCount = Theme.All.size,
            soundEnabled = soundEnabled.value,
            hapticEnabled = hapticEnabled.value,
            onPlay = { diff ->
                AppLogger.userAction("nav.play", "difficulty=${diff.name}")
                pendingDifficulty.value = diff
                navController.safeNavigate("game")
            },
            onHighScores = {
                AppLogger.userAction("nav.high_scores")
                navController.safeNavigate("scores")
            },
            onAchievements = {
                AppLogger.userAction("nav.achievements")
                navController.safeNavigate("achievements")
            },
            onOptions = {
                AppLogger.userAction("nav.options")
                navController.safeNavigate("options")
            },
            onThemes = {
                AppLogger.userAction("nav.themes")
                navController.safeNavigate("themes")
            },
            onToggleSound = {
                AppLogger.userAction("toggle.sound")
                app.appScope.launch {
                    // Runs in the app scope rather than the composition, so the write goes on if
                    // the menu leaves composition, and errors are logged instead of being thrown
                    // into that scope.
                    try {
                        app.prefs.toggleSound()
                    } catch (t: Throwable) {
                        AppLogger.error("MainActivity", "toggleSound failed", t)
                    }
                }
            },
            onToggleHaptic = {
                AppLogger.userAction("toggle.haptic")
                app.appScope.launch {
                    // Follows the same pattern as the sound toggle, for the haptic preference.
                    try {
                        app.prefs.toggleHaptic()
                    } catch (t: Throwable) {
                        AppLogger.error("MainActivity", "toggleHaptic failed", t)
                    }
                }
            },
            onQuit = remember(activity) {
                {
                    // This lambda is remembered per activity, so the same instance is passed on
                    // every recomposition, while the other callbacks are rebuilt each time.
                    AppLogger.userAction("app.quit")
                    activity.finish()
                }
            },
        )
    }
}
