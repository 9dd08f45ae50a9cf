/*
 * Stores the sound-enabled flag as a boolean preference, overwriting any previous value.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun setSoundEnabledEdit(prefs: MutablePreferences, enabled: Boolean) {
    prefs[PreferencesRepository.Keys.SOUND_ENABLED] = enabled
}
