/*
 * Adapts a Preferences flow into a ControlMode flow: each collection subscribes to the source once
 * and routes every snapshot through a new ControlModeCollector, so each update yields one mode.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import com.zennetor.app.domain.model.ControlMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ControlModeFlow(
    private val source: Flow<Preferences>,
    private val repository: PreferencesRepository,
) : Flow<ControlMode> {
    override suspend fun collect(collector: FlowCollector<ControlMode>) {
        source.collect(ControlModeCollector(collector, repository))
    }
}
