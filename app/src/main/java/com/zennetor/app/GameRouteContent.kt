/*
 * Renders the game destination by handing the pending difficulty, selected theme and current
 * control mode to GameScreen, and wires its exit callback to pop back to the previous screen.
 */
package com.zennetor.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Theme
import com.zennetor.app.ui.game.GameScreen
import com.zennetor.app.util.AppLogger

/**
 * Game route body. Logs the current control mode on entry and falls back to
 * [Difficulty.Normal] when no difficulty is pending.
 */
@Composable
fun AnimatedContentScope.GameRouteContent(
    controlMode: State<ControlMode>,
    selectedTheme: Theme,
    pendingDifficulty: MutableState<Difficulty?>,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Keyed on Unit, the effect runs once per entry into composition, so the log records the
    // control mode at entry rather than on every recomposition.
    LaunchedEffect(Unit) { AppLogger.info("Nav", "Entering game screen controlMode=${controlMode.value.name}") }
    // Reading both state values here means a change to either recomposes GameScreen with the new
    // value.
    GameScreen(
        difficulty = pendingDifficulty.value ?: Difficulty.Normal,
        theme = selectedTheme,
        controlMode = controlMode.value,
        onExit = {
            AppLogger.userAction("nav.exit_game")
            navController.safePopBackStack()
        }
    )
}
