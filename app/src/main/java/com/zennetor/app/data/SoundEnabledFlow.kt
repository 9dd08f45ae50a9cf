/*
 * Maps a stream of stored preferences to the sound setting by wrapping each downstream collector
 * in a SoundEnabledFlowCollector.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundEnabledFlow(
    private val flow: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(SoundEnabledFlowCollector(collector))
    }
}
