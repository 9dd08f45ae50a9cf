/*
 * Writes the dark mode's enum name, which DarkModeCollector decodes with valueOf, into mutable
 * preferences.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.MutablePreferences

import com.zennetor.app.domain.model.DarkMode

internal fun setDarkModeEdit(prefs: MutablePreferences, mode: DarkMode) {
    prefs[PreferencesRepository.Keys.DARK_MODE] = mode.name
}
