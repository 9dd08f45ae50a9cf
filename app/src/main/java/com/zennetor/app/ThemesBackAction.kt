/*
 * Themes-screen back callback: logs the user action, then pops the back stack via
 * safePopBackStack.
 */
package com.zennetor.app

import androidx.navigation.NavHostController
import com.zennetor.app.util.AppLogger

class ThemesBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        AppLogger.userAction("nav.back.themes")
        navController.safePopBackStack()
    }
}
