/*
 * Parses the unlocked-achievements entry of each preferences snapshot through the repository and
 * emits the resulting list downstream.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import com.zennetor.app.domain.model.Achievement
import kotlinx.coroutines.flow.FlowCollector

class AchievementsFlowCollector(
    private val collector: FlowCollector<List<Achievement>>,
    private val repository: PreferencesRepository,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value[PreferencesRepository.Keys.UNLOCKED_ACHIEVEMENTS]
        // A missing entry or any exception thrown while parsing yields an empty list instead of
        // failing the stream.
        val achievements = raw?.let {
            runCatching { repository.parseAchievements(it) }.getOrDefault(emptyList())
        } ?: emptyList()
        collector.emit(achievements)
    }
}
