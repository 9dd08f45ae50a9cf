/*
 * Parses the stored comma-separated unlocked list into a set for each Preferences snapshot,
 * dropping blank entries and using only "cyberpunk" when the key is absent.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class UnlockedThemesCollector(private val collector: FlowCollector<Set<String>>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(
            value[PreferencesRepository.Keys.UNLOCKED_THEMES]
                ?.split(",")
                ?.filter { it.isNotBlank() }
                ?.toSet()
                ?: setOf("cyberpunk")
        )
    }
}
