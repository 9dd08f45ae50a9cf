/*
 * Preference edit step that flips the sound flag.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class SoundToggle(private val next: Ref.BooleanRef) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // A missing key counts as enabled, so the first toggle stores false; the new value stays
        // in next for the caller after the edit.
        next.element = !(prefs[PreferencesRepository.Keys.SOUND_ENABLED] ?: true)
        prefs[PreferencesRepository.Keys.SOUND_ENABLED] = next.element
    }
}
