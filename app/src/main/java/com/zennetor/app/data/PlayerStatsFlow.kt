/*
 * Maps a stream of stored preferences to player statistics, with each collection wrapping the
 * downstream collector in a PlayerStatsFlowCollector that uses the repository for parsing.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import com.zennetor.app.domain.model.PlayerStats
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayerStatsFlow(
    private val flow: Flow<Preferences>,
    private val repository: PreferencesRepository,
) : Flow<PlayerStats> {
    override suspend fun collect(collector: FlowCollector<PlayerStats>) {
        flow.collect(PlayerStatsFlowCollector(collector, repository))
    }
}
