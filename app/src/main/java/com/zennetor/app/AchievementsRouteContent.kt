/*
 * Shows the achievements destination with the unlocked list and pops back on exit, logging the
 * entry and the back action.
 */
package com.zennetor.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zennetor.app.domain.model.Achievement
import com.zennetor.app.ui.achievements.AchievementsScreen
import com.zennetor.app.util.AppLogger

@Composable
fun AnimatedContentScope.AchievementsRouteContent(
    unlockedAchievements: State<List<Achievement>>,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // The count is taken once when the effect starts, so later unlocks are not logged again.
    LaunchedEffect(Unit) { AppLogger.info("Nav", "Entering achievements screen (${unlockedAchievements.value.size} unlocked)") }
    // Reading the state value during composition makes the screen recompose when the unlocked list
    // changes.
    AchievementsScreen(
        unlocked = unlockedAchievements.value,
        onBack = {
            AppLogger.userAction("nav.back.achievements")
            navController.safePopBackStack()
        }
    )
}
