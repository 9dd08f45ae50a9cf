package com.zennetor.app.domain.model

/**
 * Règles de déblocage des thèmes basées sur les progrès du joueur (score cumulé,
 * meilleur score en une partie, badges débloqués).
 */
object ThemeProgression {

    /** Objectif à atteindre pour débloquer un thème. */
    data class Requirement(
        val themeId: String,
        val description: String,
        val target: Int,
        val current: (PlayerStats, Map<Difficulty, Int>) -> Int,
    ) {
        /**
         * Inclusive check: reaching exactly the target (e.g. 500 total points) unlocks the theme;
         * the bests map is passed through but no current rule reads it.
         */
        fun isMet(stats: PlayerStats, bests: Map<Difficulty, Int>): Boolean =
            current(stats, bests) >= target
    }

    /**
     * One entry per locked theme; a duplicated themeId would be shadowed, since forTheme returns
     * the first match.
     */
    val all: List<Requirement> = listOf(
        Requirement(
            themeId = "sunset",
            description = "Cumule 500 points au total",
            target = 500,
            current = { stats, _ -> stats.totalScore },
        ),
        Requirement(
            themeId = "matrix",
            description = "Atteins 400 points en une partie",
            target = 400,
            current = { stats, _ -> stats.bestSingleScore },
        ),
        Requirement(
            themeId = "vaporwave",
            description = "Débloque 8 badges",
            target = 8,
            current = { stats, _ -> stats.achievementsUnlocked.size },
        ),
    )

    /** Requirement de déblocage pour un thème donné, ou `null` si aucun n'est défini. */
    fun forTheme(themeId: String): Requirement? = all.firstOrNull { it.themeId == themeId }
}
