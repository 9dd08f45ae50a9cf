/*
 * Preference edit step that adds one theme id to the stored comma-separated list of unlocked
 * themes.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.MutablePreferences

internal class ThemeUnlock(private val id: String) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // Blank entries are dropped; with no stored value the set starts as just "cyberpunk".
        val current = prefs[PreferencesRepository.Keys.UNLOCKED_THEMES]
            ?.split(",")
            ?.filter { it.isNotBlank() }
            ?.toMutableSet()
            ?: mutableSetOf("cyberpunk")
        // Set semantics make a repeat unlock a no-op: "cyberpunk,neon" plus "neon" is written back
        // unchanged.
        current += id
        prefs[PreferencesRepository.Keys.UNLOCKED_THEMES] = current.joinToString(",")
    }
}
