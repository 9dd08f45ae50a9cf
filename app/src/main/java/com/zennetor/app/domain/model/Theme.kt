/*
 * Defines a fixed set of color palettes for the game, one per theme, each pairing a string id with
 * grid, snake, food, background, accent and particle colors. Each color is an ARGB hex literal
 * with a fully opaque alpha byte. Unlocking is split between two places. Only Cyberpunk has
 * unlockedByDefault set. The other ids must match the themeId strings in ThemeProgression.all, or
 * forTheme finds no requirement for them.
 */
package com.zennetor.app.domain.model

import androidx.compose.ui.graphics.Color

/**
 * Palettes de thèmes prêtes à l'emploi, avec niveau de déblocage.
 * Seul le thème `Cyberpunk` est débloqué par défaut ;
 * les autres se débloquent via [ThemeProgression].
 */
data class Theme private constructor(
    val id: String,
    val displayName: String,
    val unlockedByDefault: Boolean,
    val gridColor: Color,
    val gridAccent: Color,
    val snakeHead: Color,
    val snakeBody: Color,
    val snakeTail: Color,
    val foodGlow: Color,
    val foodCore: Color,
    val backgroundTop: Color,
    val backgroundBottom: Color,
    val accentPrimary: Color,
    val accentSecondary: Color,
    val particleColor: Color,
) {
    /**
     * The private constructor keeps construction inside this class, so callers get a Theme through
     * these named palettes.
     */
    companion object {
        /**
         * This is the starter palette. ThemeProgression.forTheme("cyberpunk") returns null because
         * no Requirement uses this id.
         */
        val Cyberpunk = Theme(
            id = "cyberpunk",
            displayName = "Cyberpunk",
            unlockedByDefault = true,
            gridColor = Color(0xFF0A1428),
            gridAccent = Color(0xFF1B3A6F),
            snakeHead = Color(0xFF00F0FF),
            snakeBody = Color(0xFF00B8D4),
            snakeTail = Color(0xFF006B8F),
            foodGlow = Color(0xFFFF00E5),
            foodCore = Color(0xFFFFFFFF),
            backgroundTop = Color(0xFF02040A),
            backgroundBottom = Color(0xFF0A1428),
            accentPrimary = Color(0xFF00F0FF),
            accentSecondary = Color(0xFFFF00E5),
            particleColor = Color(0xFF00F0FF),
        )

        /**
         * Its id "sunset" is unlocked once stats.totalScore reaches 500, counted across all games.
         */
        val Sunset = Theme(
            id = "sunset",
            displayName = "Sunset",
            unlockedByDefault = false,
            gridColor = Color(0xFF2D0F1A),
            gridAccent = Color(0xFF5C1A2A),
            snakeHead = Color(0xFFFF6B35),
            snakeBody = Color(0xFFE63946),
            snakeTail = Color(0xFF8B1A2A),
            foodGlow = Color(0xFFFFC857),
            foodCore = Color(0xFFFFFFFF),
            backgroundTop = Color(0xFF1A0509),
            backgroundBottom = Color(0xFF3D1018),
            accentPrimary = Color(0xFFFF6B35),
            accentSecondary = Color(0xFFFFC857),
            particleColor = Color(0xFFFFC857),
        )

        /**
         * Its id "matrix" is unlocked once bestSingleScore reaches 400, so 399 in one game is not
         * enough.
         */
        val Matrix = Theme(
            id = "matrix",
            displayName = "Matrix",
            unlockedByDefault = false,
            gridColor = Color(0xFF001A0F),
            gridAccent = Color(0xFF003D24),
            snakeHead = Color(0xFF00FF66),
            snakeBody = Color(0xFF00CC52),
            snakeTail = Color(0xFF005C24),
            foodGlow = Color(0xFFCCFF00),
            foodCore = Color(0xFFFFFFFF),
            backgroundTop = Color(0xFF000805),
            backgroundBottom = Color(0xFF001F12),
            accentPrimary = Color(0xFF00FF66),
            accentSecondary = Color(0xFFCCFF00),
            particleColor = Color(0xFF00FF66),
        )

        /**
         * Its id "vaporwave" is unlocked at 8 achievements. Its particleColor differs from both of
         * its accent colors.
         */
        val Vaporwave = Theme(
            id = "vaporwave",
            displayName = "Vaporwave",
            unlockedByDefault = false,
            gridColor = Color(0xFF1C0A33),
            gridAccent = Color(0xFF4A1D7A),
            snakeHead = Color(0xFFFF71CE),
            snakeBody = Color(0xFFB967FF),
            snakeTail = Color(0xFF6B2FA0),
            foodGlow = Color(0xFF01CDFE),
            foodCore = Color(0xFFFFFFFF),
            backgroundTop = Color(0xFF14041F),
            backgroundBottom = Color(0xFF2A0A45),
            accentPrimary = Color(0xFFFF71CE),
            accentSecondary = Color(0xFF01CDFE),
            particleColor = Color(0xFF05FFA1),
        )

        /**
         * This list must stay below the four vals. Companion properties initialize in textual
         * order, so declaring it earlier would capture null entries.
         */
        val All: List<Theme> = listOf(Cyberpunk, Sunset, Matrix, Vaporwave)
    }
}
