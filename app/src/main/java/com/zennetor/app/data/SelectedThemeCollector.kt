/*
 * Maps each Preferences snapshot to the selected theme id, emitting "cyberpunk" when no theme has
 * been stored.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SelectedThemeCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferencesRepository.Keys.SELECTED_THEME] ?: "cyberpunk")
    }
}
