/*
 * Removes the stored high-score list and all three per-difficulty bests from mutable preferences;
 * other keys stay untouched.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun clearScoresEdit(prefs: MutablePreferences) {
    prefs.remove(PreferencesRepository.Keys.HIGH_SCORES)
    prefs.remove(PreferencesRepository.Keys.BEST_EASY)
    prefs.remove(PreferencesRepository.Keys.BEST_NORMAL)
    prefs.remove(PreferencesRepository.Keys.BEST_HARD)
}
