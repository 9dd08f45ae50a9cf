/*
 * Exposes a Boolean flow over a Preferences flow; each collection subscribes to the source once
 * and hands every snapshot to a HapticEnabledFlowCollector wrapping the downstream collector.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanPreferenceFlow(private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(HapticEnabledFlowCollector(collector))
    }
}
