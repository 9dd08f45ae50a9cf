/*
 * Builds the root Compose tree. It collects each preference flow from the application's repository
 * as state, turns the stored id into a theme, keeps the sound and haptic controllers in step with
 * their toggles, and hosts a navigation graph of six string routes that starts at "menu". Each
 * route's screen receives the collected states and the shared nav controller, so a change
 * to a preference recomposes whichever screen is showing.
 */
package com.zennetor.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Theme
import com.zennetor.app.util.AppLogger
import kotlinx.coroutines.flow.first

internal class MainActivityContent(
    private val app: ZenneTorApp,
    private val activity: MainActivity,
) {
    @Composable
    operator fun invoke() {
        // Each initial value is used only until its flow first emits, so the first frames may show
        // these defaults instead of the stored settings.
        val selectedId = app.prefs.selectedThemeId.collectAsState(initial = "cyberpunk")
        val soundEnabled = app.prefs.soundEnabled.collectAsState(initial = true)
        val hapticEnabled = app.prefs.hapticEnabled.collectAsState(initial = true)
        val unlockedIds = app.prefs.unlockedThemeIds.collectAsState(initial = setOf("cyberpunk"))
        val unlockedAchievements = app.prefs.unlockedAchievements.collectAsState(initial = emptyList())
        val controlMode = app.prefs.controlMode.collectAsState(initial = ControlMode.BOTH)
        val darkMode = app.prefs.darkMode.collectAsState(initial = DarkMode.DARK)
        val bestByDiff = app.prefs.bestByDifficulty.collectAsState(initial = emptyMap())

        // Keyed on selectedId, so the lookup runs again only when the id changes. An id missing
        // from Theme.All falls back to Theme.Cyberpunk.
        val selectedTheme = remember(selectedId.value) {
            Theme.All.firstOrNull { it.id == selectedId.value } ?: Theme.Cyberpunk
        }

        // The effect runs on first composition with the initial true values and runs again
        // whenever either toggle changes. The menu loop starts only once the stored sound flag
        // also reads on, so a stored "sound off" never lets it play.
        LaunchedEffect(soundEnabled.value, hapticEnabled.value) {
            AppLogger.info("Compose", "Settings changed: sound=${soundEnabled.value} haptic=${hapticEnabled.value}")
            syncAudioHaptics(app, soundEnabled, hapticEnabled)
            if (soundEnabled.value && app.prefs.soundEnabled.first()) {
                app.sound.playMenuLoop()
            } else {
                app.sound.stopMenuLoop()
            }
        }

        // A single controller is remembered across recompositions and handed to every screen, so
        // all of them push and pop on one back stack.
        val navController = rememberNavController()
        // Starts as null and survives configuration changes through rememberSaveable. Both the
        // menu and game routes receive it, so the game can be shown while it is still null.
        val pendingDifficulty = rememberSaveable { mutableStateOf<Difficulty?>(null) }

        // These route strings are the only destinations in the graph. Navigating to any other
        // string throws.
        NavHost(navController = navController, startDestination = "menu") {
            composable("menu") {
                MenuDestination(
                    selectedTheme = selectedTheme,
                    activity = activity,
                    bestByDiff = bestByDiff,
                    unlockedIds = unlockedIds,
                    soundEnabled = soundEnabled,
                    hapticEnabled = hapticEnabled,
                    navController = navController,
                    pendingDifficulty = pendingDifficulty,
                    app = app,
                )(it)
            }

            composable("game") {
                GameRouteContent(
                    controlMode = controlMode,
                    selectedTheme = selectedTheme,
                    pendingDifficulty = pendingDifficulty,
                    navController = navController,
                    backStackEntry = it,
                )
            }

            // This route gets only the controller, so no collected preference reaches it from
            // here.
            composable("scores") {
                HighScoresRouteContent(navController = navController, backStackEntry = it)
            }

            composable("achievements") {
                AchievementsRouteContent(
                    unlockedAchievements = unlockedAchievements,
                    navController = navController,
                    backStackEntry = it,
                )
            }

            composable("options") {
                with(OptionsDestination(
                    controlMode = controlMode,
                    darkMode = darkMode,
                    app = app,
                    navController = navController,
                )) { invoke(it) }
            }

            composable("themes") {
                with(ThemesDestination(
                    selectedId = selectedId,
                    unlockedIds = unlockedIds,
                    app = app,
                    navController = navController,
                )) { invoke(it) }
            }
        }
    }
}
