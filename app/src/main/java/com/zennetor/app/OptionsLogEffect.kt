/*
 * Logs a snapshot of the control and dark mode settings from a coroutine when the options screen
 * opens.
 */
package com.zennetor.app

import androidx.compose.runtime.State

import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.util.AppLogger

/**
 * Logs the current control mode and dark mode when the options screen is entered.
 */
suspend fun optionsLogEffect(
    controlMode: State<ControlMode>,
    darkMode: State<DarkMode>
) {
    // Both states are read once at call time.
    AppLogger.info("Nav", "Entering options screen controlMode=${controlMode.value.name} darkMode=${darkMode.value.name}")
}
