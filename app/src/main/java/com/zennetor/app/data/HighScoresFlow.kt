/*
 * Presents a preferences flow as a flow of HighScore lists: each collect subscribes to the source
 * and decodes every snapshot through HighScoresCollector.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences

import com.zennetor.app.domain.model.HighScore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HighScoresFlow(
    private val source: Flow<Preferences>,
    private val repository: PreferencesRepository,
) : Flow<List<HighScore>> {
    override suspend fun collect(collector: FlowCollector<List<HighScore>>) {
        source.collect(HighScoresCollector(collector, repository))
    }
}
