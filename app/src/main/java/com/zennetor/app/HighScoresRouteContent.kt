/*
 * Shows the high scores destination and returns to the previous screen when the user backs out,
 * logging both the entry and the back action.
 */
package com.zennetor.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zennetor.app.ui.scores.HighScoresScreen
import com.zennetor.app.util.AppLogger

@Composable
fun AnimatedContentScope.HighScoresRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Keyed on Unit, so this logs once while the route stays composed.
    LaunchedEffect(Unit) { AppLogger.info("Nav", "Entering high scores screen") }
    HighScoresScreen(onBack = {
        AppLogger.userAction("nav.back.scores")
        navController.safePopBackStack()
    })
}
