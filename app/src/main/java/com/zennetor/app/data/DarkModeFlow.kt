/*
 * Presents a preferences flow as a flow of DarkMode: each collect subscribes to the source and
 * decodes every snapshot through DarkModeCollector.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences

import com.zennetor.app.domain.model.DarkMode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DarkModeFlow(
    private val source: Flow<Preferences>,
    private val repository: PreferencesRepository,
) : Flow<DarkMode> {
    override suspend fun collect(collector: FlowCollector<DarkMode>) {
        source.collect(DarkModeCollector(collector, repository))
    }
}
