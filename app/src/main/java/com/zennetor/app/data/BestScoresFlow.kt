/*
 * Maps a stream of stored preferences to best scores per difficulty by wrapping each downstream
 * collector in a BestScoresFlowCollector.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import com.zennetor.app.domain.model.Difficulty
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BestScoresFlow(
    private val flow: Flow<Preferences>,
) : Flow<Map<Difficulty, Int>> {
    override suspend fun collect(collector: FlowCollector<Map<Difficulty, Int>>) {
        flow.collect(BestScoresFlowCollector(collector))
    }
}
