/*
 * Exposes the selected theme as a String flow, collecting the source through a fresh
 * SelectedThemeCollector on each collection.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedThemeFlow(private val source: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(SelectedThemeCollector(collector))
    }
}
