/*
 * Checks ThemeProgression's unlock rules: each rule flips from unmet to met exactly at its target,
 * and rules exist for just the themes not unlocked by default.
 */
package com.zennetor.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ThemeProgressionTest {
    @Test
    fun eachRequirementIsMetExactlyAtItsTarget() {
        // Each builder puts the value into the one stat its rule reads, so sunset fails at
        // totalScore 499 and passes at 500; vaporwave counts the first v achievements.
        val table: List<Triple<String, Int, (Int) -> PlayerStats>> = listOf(
            Triple("sunset", 500) { v -> PlayerStats(totalScore = v) },
            Triple("matrix", 400) { v -> PlayerStats(bestSingleScore = v) },
            Triple("vaporwave", 8) { v -> PlayerStats(achievementsUnlocked = Achievement.entries.take(v)) },
        )
        for ((id, target, stats) in table) {
            val req = ThemeProgression.forTheme(id)!!
            assertFalse("$id below $target", req.isMet(stats(target - 1), emptyMap()))
            assertTrue("$id at $target", req.isMet(stats(target), emptyMap()))
        }
    }

    @Test
    fun everyLockedThemeHasARuleAndCyberpunkNone() {
        assertNull(ThemeProgression.forTheme(Theme.Cyberpunk.id))
        // Compared as lists, so the rule ids must also follow Theme.All order.
        assertEquals(
            Theme.All.filterNot { it.unlockedByDefault }.map { it.id },
            Theme.All.mapNotNull { ThemeProgression.forTheme(it.id)?.themeId },
        )
    }
}
