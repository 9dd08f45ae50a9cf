/*
 * Emits the stored haptic setting for each preferences snapshot and treats a missing value as
 * enabled, so haptics default to on.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class HapticEnabledFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferencesRepository.Keys.HAPTIC_ENABLED] ?: true)
    }
}
