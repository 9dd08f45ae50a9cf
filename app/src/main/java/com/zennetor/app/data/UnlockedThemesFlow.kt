/*
 * Exposes unlocked theme ids as a Set flow, collecting the source through a fresh
 * UnlockedThemesCollector on each collection.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UnlockedThemesFlow(private val source: Flow<Preferences>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect(UnlockedThemesCollector(collector))
    }
}
