/*
 * Turns each Preferences snapshot into a ControlMode for the downstream collector, using BOTH when
 * the key is absent.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import com.zennetor.app.domain.model.ControlMode
import kotlinx.coroutines.flow.FlowCollector

class ControlModeCollector(
    private val collector: FlowCollector<ControlMode>,
    private val repository: PreferencesRepository,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(
            runCatching {
                ControlMode.valueOf(
                    value[PreferencesRepository.Keys.CONTROL_MODE] ?: ControlMode.BOTH.name
                )
            }.getOrDefault(ControlMode.BOTH)
        )
    }
}
