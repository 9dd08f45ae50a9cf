/*
 * Emits player statistics for each preferences snapshot, taking the stats from one stored entry
 * and the achievement list from another.
 */
package com.zennetor.app.data

import androidx.datastore.preferences.core.Preferences
import com.zennetor.app.domain.model.PlayerStats
import kotlinx.coroutines.flow.FlowCollector

class PlayerStatsFlowCollector(
    private val collector: FlowCollector<PlayerStats>,
    private val repository: PreferencesRepository,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val rawStats = value[PreferencesRepository.Keys.PLAYER_STATS]
        // Without stored stats the defaults are emitted as they are, without merging achievements.
        val mergedStats = if (rawStats == null) {
            PlayerStats()
        } else {
            // Stats that fail to parse fall back to the defaults, which still receive the stored
            // achievements below.
            val stats = runCatching { repository.parseStats(rawStats) }.getOrDefault(PlayerStats())
            val storedAchievements = value[PreferencesRepository.Keys.UNLOCKED_ACHIEVEMENTS]
            // The parsed achievement list is always replaced, and a null, blank or unparseable
            // entry leaves it empty.
            stats.copy(
                achievementsUnlocked = storedAchievements
                    .takeUnless { it.isNullOrBlank() }
                    ?.let { raw -> runCatching { repository.parseAchievements(raw) }.getOrDefault(emptyList()) }
                    ?: emptyList(),
            )
        }
        collector.emit(mergedStats)
    }
}
