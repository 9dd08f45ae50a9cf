/*
 * Maps each preferences snapshot to a DarkMode and passes it downstream, so each upstream emission
 * yields one mode.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences

import com.zennetor.app.domain.model.DarkMode

import kotlinx.coroutines.flow.FlowCollector

class DarkModeCollector(
    private val collector: FlowCollector<DarkMode>,
    private val repository: PreferencesRepository,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Missing or unknown stored values fall back to DARK.
        val mode = value[PreferencesRepository.Keys.DARK_MODE]
            ?.let { runCatching { DarkMode.valueOf(it) }.getOrNull() }
            ?: DarkMode.DARK
        collector.emit(mode)
    }
}
