/*
 * Renders the lazy-list row for the theme at an index by working out its lock, selection and
 * unlock-progress state and passing these to ThemeCard. Only locked themes look up a
 * ThemeProgression requirement.
 */
package com.zennetor.app.ui.themes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.zennetor.app.domain.model.BestScores
import com.zennetor.app.domain.model.PlayerStats
import com.zennetor.app.domain.model.Theme
import com.zennetor.app.domain.model.ThemeProgression

internal class ThemeItemContent(
    private val items: List<Theme>,
    private val unlockedIds: Set<String>,
    private val currentThemeId: String?,
    private val onSelect: (Theme) -> Unit,
    private val stats: State<PlayerStats>,
    private val bests: State<BestScores>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val theme = items[index]
        // Default-unlocked themes count as unlocked even when their id is absent from unlockedIds.
        val unlocked = theme.unlockedByDefault || theme.id in unlockedIds
        val selected = currentThemeId == theme.id
        val requirement = if (unlocked) null else ThemeProgression.forTheme(theme.id)
        val requirementText = requirement?.description
        // Zero when there is no requirement.
        val progressCurrent = requirement?.current?.let { it(stats.value, bests.value) } ?: 0
        val progressTarget = requirement?.target ?: 0

        ThemeCard(theme, unlocked, selected, requirementText, progressCurrent, progressTarget) {
            // Taps on locked cards are ignored.
            if (unlocked) onSelect(theme)
        }
    }
}
