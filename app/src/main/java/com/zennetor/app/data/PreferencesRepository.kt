/*
 * The app's one store of settings, scores, stats, badges and theme unlocks: a Jetpack DataStore of
 * Preferences in the app's files. Each value is read through its Flow class of this package and
 * written through its edit piece, so this class only ties them to the store.
 */
package com.zennetor.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.zennetor.app.domain.model.Achievement
import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.HighScore
import com.zennetor.app.domain.model.PlayerStats
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlin.jvm.internal.Ref

class PreferencesRepository(context: Context) {

    object Keys {
        val SOUND_ENABLED = booleanPreferencesKey("sound_enabled")
        val HAPTIC_ENABLED = booleanPreferencesKey("haptic_enabled")
        val BEST_EASY = intPreferencesKey("best_easy")
        val BEST_NORMAL = intPreferencesKey("best_normal")
        val BEST_HARD = intPreferencesKey("best_hard")
        val CONTROL_MODE = stringPreferencesKey("control_mode")
        val DARK_MODE = stringPreferencesKey("dark_mode")
        val SELECTED_THEME = stringPreferencesKey("selected_theme")
        val UNLOCKED_THEMES = stringPreferencesKey("unlocked_themes")
        val UNLOCKED_ACHIEVEMENTS = stringPreferencesKey("unlocked_achievements")
        val HIGH_SCORES = stringPreferencesKey("high_scores")
        val PLAYER_STATS = stringPreferencesKey("player_stats")
    }

    /** What one finished game adds to the stored PlayerStats. */
    data class GameResult(
        val score: Int,
        val difficulty: Difficulty,
        val durationMs: Long,
        val maxLength: Int,
        val foodsEaten: Int,
        val wallHits: Int,
        val selfHits: Int,
    )

    /** The settings read at once when the app starts. */
    data class Snapshot(val soundEnabled: Boolean, val hapticEnabled: Boolean, val unlockedThemeIds: Set<String>)

    private val dataStore: DataStore<Preferences> =
        PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("zennetor_prefs") }

    val darkMode: Flow<DarkMode> = DarkModeFlow(dataStore.data, this)
    val controlMode: Flow<ControlMode> = ControlModeFlow(dataStore.data, this)
    val selectedThemeId: Flow<String> = SelectedThemeFlow(dataStore.data)
    val soundEnabled: Flow<Boolean> = SoundEnabledFlow(dataStore.data)
    val hapticEnabled: Flow<Boolean> = BooleanPreferenceFlow(dataStore.data)
    val unlockedThemeIds: Flow<Set<String>> = UnlockedThemesFlow(dataStore.data)
    val unlockedAchievements: Flow<List<Achievement>> = AchievementsFlow(dataStore.data, this)
    val bestByDifficulty: Flow<Map<Difficulty, Int>> = BestScoresFlow(dataStore.data)
    val playerStats: Flow<PlayerStats> = PlayerStatsFlow(dataStore.data, this)
    val highScores: Flow<List<HighScore>> = HighScoresFlow(dataStore.data, this)

    suspend fun snapshot() = Snapshot(soundEnabled.first(), hapticEnabled.first(), unlockedThemeIds.first())

    suspend fun setControlMode(mode: ControlMode) { dataStore.edit { setControlModeEdit(it, mode) } }
    suspend fun setDarkMode(mode: DarkMode) { dataStore.edit { setDarkModeEdit(it, mode) } }
    suspend fun setSelectedThemeId(id: String) { dataStore.edit { setSelectedThemeIdEdit(it, id) } }
    suspend fun unlockTheme(id: String) { dataStore.edit(ThemeUnlock(id)) }
    suspend fun clearScores() { dataStore.edit { clearScoresEdit(it) } }

    /** Flips the sound setting and returns its new value. */
    suspend fun toggleSound(): Boolean = Ref.BooleanRef().also { dataStore.edit(SoundToggle(it)) }.element

    /** Flips the haptic setting and returns its new value. */
    suspend fun toggleHaptic(): Boolean = Ref.BooleanRef().also { dataStore.edit(HapticToggle(it)) }.element

    suspend fun unlockAchievement(a: Achievement) {
        dataStore.edit { prefs ->
            val current = prefs[Keys.UNLOCKED_ACHIEVEMENTS]?.let { runCatching { parseAchievements(it) }.getOrNull() }.orEmpty()
            if (a !in current) prefs[Keys.UNLOCKED_ACHIEVEMENTS] = writeAchievements(current + a)
        }
    }

    /** Adds the score to the list, kept best first, and raises that difficulty's best when beaten. */
    suspend fun submitScore(score: Int, difficulty: Difficulty) {
        dataStore.edit { prefs ->
            val scores = prefs[Keys.HIGH_SCORES]?.let { runCatching { parseScores(it) }.getOrNull() }.orEmpty()
            val entry = HighScore((scores.maxOfOrNull { it.id } ?: 0L) + 1, score, difficulty, System.currentTimeMillis())
            prefs[Keys.HIGH_SCORES] = writeScores((scores + entry).sortedWith(HighScoreDescendingComparator()))
            val bestKey = when (difficulty) {
                Difficulty.Easy -> Keys.BEST_EASY
                Difficulty.Normal -> Keys.BEST_NORMAL
                Difficulty.Hard -> Keys.BEST_HARD
            }
            if (score > (prefs[bestKey] ?: 0)) prefs[bestKey] = score
        }
    }

    /** Counts one more game and adds its figures to the stored stats. */
    suspend fun updateStats(result: GameResult) {
        dataStore.edit { prefs ->
            val s = prefs[Keys.PLAYER_STATS]?.let { runCatching { parseStats(it) }.getOrNull() } ?: PlayerStats()
            prefs[Keys.PLAYER_STATS] = writeStats(
                s.copy(
                    gamesPlayed = s.gamesPlayed + 1,
                    totalTimeMs = s.totalTimeMs + result.durationMs,
                    totalScore = s.totalScore + result.score,
                    bestSingleScore = maxOf(s.bestSingleScore, result.score),
                    longestSnakeLength = maxOf(s.longestSnakeLength, result.maxLength),
                    foodsEaten = s.foodsEaten + result.foodsEaten,
                    wallHits = s.wallHits + result.wallHits,
                    selfHits = s.selfHits + result.selfHits,
                )
            )
        }
    }

    // Stored text forms: one "id;score;difficulty;time" line per score, the stats counters joined
    // by ";" (badges are kept under their own key), and badge ids joined by ",". A parse throws
    // on unreadable text, and the collectors then fall back to defaults.

    fun parseScores(raw: String): List<HighScore> = raw.lines().filter { it.isNotBlank() }.map { line ->
        val (id, score, difficulty, time) = line.split(";")
        HighScore(id.toLong(), score.toInt(), Difficulty.valueOf(difficulty), time.toLong())
    }

    private fun writeScores(scores: List<HighScore>): String =
        scores.joinToString("\n") { "${it.id};${it.score};${it.difficulty.name};${it.timestampMs}" }

    fun parseStats(raw: String): PlayerStats {
        val v = raw.split(";").map { it.toLong() }
        require(v.size == 9) { "expected 9 stats, got ${v.size}" }
        return PlayerStats(
            gamesPlayed = v[0].toInt(), gamesWon = v[1].toInt(), totalTimeMs = v[2],
            totalScore = v[3].toInt(), bestSingleScore = v[4].toInt(), longestSnakeLength = v[5].toInt(),
            foodsEaten = v[6].toInt(), wallHits = v[7].toInt(), selfHits = v[8].toInt(),
        )
    }

    private fun writeStats(s: PlayerStats): String = listOf(
        s.gamesPlayed, s.gamesWon, s.totalTimeMs, s.totalScore, s.bestSingleScore,
        s.longestSnakeLength, s.foodsEaten, s.wallHits, s.selfHits,
    ).joinToString(";")

    fun parseAchievements(raw: String): List<Achievement> =
        raw.split(",").filter { it.isNotBlank() }.map { id -> Achievement.entries.first { it.id == id } }

    private fun writeAchievements(list: List<Achievement>): String = list.joinToString(",") { it.id }
}
