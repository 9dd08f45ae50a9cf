/*
 * Decodes each preferences snapshot into a HighScore list through the repository's parseScores and
 * emits it downstream, one list per snapshot.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences

import com.zennetor.app.domain.model.HighScore

import kotlinx.coroutines.flow.FlowCollector

class HighScoresCollector(
    private val collector: FlowCollector<List<HighScore>>,
    private val repository: PreferencesRepository,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Missing or unparseable stored scores yield an empty list.
        val scores = value[PreferencesRepository.Keys.HIGH_SCORES]
            ?.let { runCatching { repository.parseScores(it) }.getOrElse { emptyList() } }
            ?: emptyList()
        collector.emit(scores)
    }
}
