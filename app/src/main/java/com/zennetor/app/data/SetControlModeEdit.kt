/*
 * Writes the control mode's enum name into mutable preferences, replacing any earlier value.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.MutablePreferences

import com.zennetor.app.domain.model.ControlMode

internal fun setControlModeEdit(prefs: MutablePreferences, mode: ControlMode) {
    prefs[PreferencesRepository.Keys.CONTROL_MODE] = mode.name
}
