/*
 * Builds a best-score map from each preferences snapshot and emits it downstream.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import com.zennetor.app.domain.model.Difficulty
import kotlinx.coroutines.flow.FlowCollector

class BestScoresFlowCollector(
    private val collector: FlowCollector<Map<Difficulty, Int>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // All three difficulties are always present, and an unsaved score reads as 0, so storing
        // only BEST_HARD = 120 gives Easy 0, Normal 0 and Hard 120.
        val scores = mapOf(
            Difficulty.Easy to (value[PreferencesRepository.Keys.BEST_EASY] ?: 0),
            Difficulty.Normal to (value[PreferencesRepository.Keys.BEST_NORMAL] ?: 0),
            Difficulty.Hard to (value[PreferencesRepository.Keys.BEST_HARD] ?: 0),
        )
        collector.emit(scores)
    }
}
