/*
 * Maps a stream of stored preferences to unlocked achievement lists, emitting one list for each
 * preferences emission.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import com.zennetor.app.domain.model.Achievement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AchievementsFlow(
    private val flow: Flow<Preferences>,
    private val repository: PreferencesRepository,
) : Flow<List<Achievement>> {
    override suspend fun collect(collector: FlowCollector<List<Achievement>>) {
        // Each collection wraps the downstream collector in a fresh mapping collector.
        flow.collect(AchievementsFlowCollector(collector, repository))
    }
}
