/*
 * Emits the stored sound setting for each preferences snapshot and treats a missing value as
 * enabled, so sound defaults to on.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SoundEnabledFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferencesRepository.Keys.SOUND_ENABLED] ?: true)
    }
}
