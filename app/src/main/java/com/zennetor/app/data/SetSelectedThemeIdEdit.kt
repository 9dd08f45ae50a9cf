/*
 * Stores the selected theme id string as given, overwriting any previous value.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun setSelectedThemeIdEdit(prefs: MutablePreferences, id: String) {
    prefs[PreferencesRepository.Keys.SELECTED_THEME] = id
}
