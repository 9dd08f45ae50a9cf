/*
 * Navigation helpers that keep a route from being stacked twice and stop fast repeated back
 * presses from popping more than one screen.
 */
package com.zennetor.app

import android.os.SystemClock
import androidx.navigation.NavHostController

/**
 * A top-level field, so one timestamp is shared by every controller.
 */
private var lastPopMs: Long = 0

internal fun NavHostController.safeNavigate(route: String) {
    if (currentDestination?.route == route) return
    navigate(route) { launchSingleTop = true }
}

internal fun NavHostController.safePopBackStack() {
    val now = SystemClock.uptimeMillis()
    // Ignore repeated back presses within a short window
    if (now - lastPopMs < 400) return
    lastPopMs = now
    popBackStack()
}
