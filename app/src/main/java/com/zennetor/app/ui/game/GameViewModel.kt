/*
 * Connects a GameEngine to a Compose screen through two observable values: uiState holds HUD and
 * overlay fields, and frameTick is a counter that the canvas watches as its redraw signal.
 * initializeBoard sizes the engine and starts one loop coroutine. Each frame, that loop advances
 * animation, runs as many fixed-length engine ticks as the elapsed time covers, turns engine
 * events into sound and haptics, and copies changed fields into uiState. On death or a win,
 * results are saved on an app-wide IO coroutine, achievements and themes are checked, and unlock
 * banners are queued. A pause asked for before the board exists is held in pauseWhenReady until
 * initializeBoard runs, and gameGeneration keeps a late result from being treated as the current
 * game's.
 */
package com.zennetor.app.ui.game

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zennetor.app.ZenneTorApp
import com.zennetor.app.data.PreferencesRepository
import com.zennetor.app.domain.engine.AchievementChecker
import com.zennetor.app.domain.engine.GameEngine
import com.zennetor.app.domain.engine.GameEvent
import com.zennetor.app.domain.engine.GameSnapshot
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Direction
import com.zennetor.app.domain.model.Particle
import com.zennetor.app.domain.model.Theme
import com.zennetor.app.domain.model.ThemeProgression
import com.zennetor.app.util.AppLogger
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * difficulty is fixed for the life of the instance: it configures the engine and picks which best
 * score is loaded and shown, while initialTheme only seeds the engine and the first uiState.
 */
class GameViewModel(
    private val difficulty: Difficulty,
    initialTheme: Theme
) : ViewModel() {

    /**
     * Shared application object; the view model reaches prefs, sound, haptics and appScope through
     * it.
     */
    private val app = ZenneTorApp.instance
    private val engine = GameEngine(difficulty, initialTheme)

    // ── Immutable snapshot driving recomposition ───────────────────────────
    var uiState by mutableStateOf(GameUiState(difficulty = difficulty, theme = initialTheme))
        /**
         * Only replaced as a whole through copy, so each change is a new value that Compose can
         * observe.
         */
        private set

    /** Bumped every time the scene needs to be redrawn (frame-equivalent signal). */
    var frameTick by mutableLongStateOf(0L)
        /**
         * The canvas reads engine data through engineSnapshot and particles, which are not Compose
         * state, so incrementing this counter is what makes the scene draw again.
         */
        private set

    /**
     * Holds the one running loop; startLoop checks it so repeated board initialisation never
     * starts a second loop.
     */
    private var loopJob: Job? = null
    /**
     * Last board size passed to the engine, used only to skip a resize to the same size; both
     * start at -1.
     */
    private var lastBoardW = -1f
    private var lastBoardH = -1f
    /**
     * Set when a background pause arrives before the board exists; initializeBoard consumes it and
     * onForeground clears it.
     */
    private var pauseWhenReady = false
    /**
     * Incremented on each restart; finalizeGame captures it to tell whether its async result still
     * belongs to the game on screen.
     */
    private var gameGeneration = 0
    /** Cheap cache of the engine state for canvas reads between ticks. */
    private var latestSnapshot: GameSnapshot = engine.snapshot()

    /**
     * Loads the stored best once; if reading fails, bestScore keeps whatever value GameUiState
     * starts with.
     */
    init {
        AppLogger.info("GameViewModel", "init difficulty=$difficulty theme=${initialTheme.id}")
        // Pre-load best score for this difficulty
        viewModelScope.launch {
            try {
                // A difficulty with no entry in the map counts as a best of 0.
                val best = app.prefs.bestByDifficulty.first()[difficulty] ?: 0
                // uiState is read again after the suspension, so fields changed in the meantime
                // are kept.
                uiState = uiState.copy(bestScore = best)
                AppLogger.info("GameViewModel", "Best score loaded: $best")
            } catch (t: Throwable) {
                AppLogger.error("GameViewModel", "Failed to load best score", t)
            }
        }
    }

    // ── Canvas lifecycle ───────────────────────────────────────────────────

    fun initializeBoard(widthPx: Float, heightPx: Float) {
        // The same size after initialisation does nothing; a new size resizes the engine and
        // updates the geometry but leaves the running loop alone.
        if (uiState.initialised && widthPx == lastBoardW && heightPx == lastBoardH) return
        try {
            lastBoardW = widthPx; lastBoardH = heightPx
            engine.resizeBoard(widthPx, heightPx)
            val (ox, oy) = engine.boardOffset
            // Refreshed here because the loop waits 120 ms before its first snapshot, and the
            // canvas needs the resized board before then.
            latestSnapshot = engine.snapshot()
            uiState = uiState.copy(
                initialised = true,
                cols = latestSnapshot.cols, rows = latestSnapshot.rows,
                cellPx = engine.cellSize, boardOffsetX = ox, boardOffsetY = oy
            )
            bumpFrame()
            AppLogger.info("GameViewModel", "Board initialized ${uiState.cols}x${uiState.rows} cellPx=${uiState.cellPx}")
            startLoop()
            // A deferred pause is applied only now that initialised is true; otherwise
            // pauseForBackground would just defer it again.
            if (pauseWhenReady) { pauseWhenReady = false; pauseForBackground() }
        } catch (t: Throwable) {
            AppLogger.error("GameViewModel", "initializeBoard failed", t)
        }
    }

    // ── Input ──────────────────────────────────────────────────────────────

    fun onSwipe(direction: Direction) {
        // Swipes are ignored before the board exists and after the game ends; any further checks
        // are left to setDirection.
        if (!uiState.initialised || uiState.gameOver) return
        engine.setDirection(direction)
    }

    fun togglePause() {
        if (!uiState.initialised || uiState.gameOver) return
        AppLogger.userAction("game.toggle_pause", "was=${uiState.paused}")
        engine.togglePause()
        // Both flags are taken from the engine after toggling rather than by flipping uiState, so
        // the UI cannot drift out of step with the engine.
        uiState = uiState.copy(paused = engine.isPaused, showPauseOverlay = engine.isPaused)
        bumpFrame()
        // A sound failure is only logged; the pause has already been applied.
        try { app.sound.playMenuSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "playMenuSafe failed", t) }
    }

    fun pauseForBackground() {
        if (!uiState.initialised) {
            pauseWhenReady = true
            return
        }
        // Returns early when already paused, because togglePause below would otherwise unpause a
        // game that was paused by the user.
        if (uiState.gameOver || engine.isPaused) return
        AppLogger.info("GameViewModel", "pauseForBackground()")
        // Since the engine is known to be running here, toggling always pauses it.
        engine.togglePause()
        uiState = uiState.copy(paused = true, showPauseOverlay = true)
        bumpFrame()
    }

    fun onForeground() {
        // Only cancels a deferred pause; a pause already applied stays until togglePause is
        // called.
        pauseWhenReady = false
    }

    fun restart() {
        if (!uiState.initialised) {
            AppLogger.warn("GameViewModel", "restart() called before initializeBoard — ignored")
            return
        }
        AppLogger.userAction("game.restart", "score=${uiState.score}")
        // Incremented before the reset so a pending finalizeGame from the previous game sees a
        // different generation.
        gameGeneration++
        engine.reset()
        // bestScore is kept; scoreSubmitted is cleared so the next game over can save again. The
        // engine-driven fields are also rewritten by syncFromEngine on the next frame.
        uiState = uiState.copy(
            paused = false, gameOver = false, won = false,
            score = 0, lives = 3, combo = 1, elapsedSec = 0,
            activePowerUp = null, powerUpRemainingSec = 0,
            showGameOverOverlay = false, isNewHighScore = false, scoreSubmitted = false,
            pendingUnlocks = emptyList()
        )
        bumpFrame()
    }

    fun exitGame() {
        AppLogger.info("GameViewModel", "exitGame()")
    }

    fun dismissUnlockBanner() {
        if (uiState.pendingUnlocks.isNotEmpty()) {
            // Banners are shown from the head of the list, so dismissing removes the oldest one.
            uiState = uiState.copy(pendingUnlocks = uiState.pendingUnlocks.drop(1))
        }
    }

    // ── Canvas access (no UI state iteration) ──────────────────────────────

    fun engineSnapshot(): GameSnapshot = latestSnapshot

    /**
     * Read live from the engine on each call, not from the cached snapshot.
     */
    fun particles(): List<Particle> = engine.particles

    fun pulsePhase(): Float = engine.pulsePhase()

    // ── Game loop ──────────────────────────────────────────────────────────

    private fun startLoop() {
        // The loop is never stopped on game over or restart, so after the first start this guard
        // always returns.
        if (loopJob?.isActive == true) return
        loopJob = viewModelScope.launch {
            delay(120)
            // Fixed sleep between frames, about 60 per second; the real elapsed time is measured
            // with nanoTime.
            val frameDtMs = 16L
            var lastNanos = System.nanoTime()
            var accumMs = 0L
            while (isActive) {
                val nowNanos = System.nanoTime()
                // Clamp dt to keep juice animations smooth and finite.
                val rawDt = nowNanos - lastNanos
                // A gap over 250 ms, such as after suspension, counts as 100 ms and resets
                // lastNanos, so the lost time never becomes a burst of ticks: a 2 s gap still
                // gives dtMs = 100.
                val dtMs = if (rawDt > 250_000_000L) {
                    100L.also { lastNanos = nowNanos }
                } else {
                    (rawDt / 1_000_000L).coerceAtLeast(0).also { lastNanos += it * 1_000_000L }
                }

                // Decides whether this frame bumps frameTick; while paused it stays false, so the
                // scene is not redrawn every frame.
                var animating = false
                if (!engine.isPaused) {
                    // Advance the per-frame animation state, also after death.
                    engine.updatePerFrame(dtMs / 1000f)

                    if (!engine.isGameOver) {
                        animating = true
                        accumMs += dtMs
                        // The floor of 40 ms caps the work per frame: a 250 ms frame runs at most
                        // 6 ticks, plus one more if the carried remainder fills a step.
                        val stepMs = engine.currentStepMs().coerceAtLeast(40L)
                        // Run as many logical ticks as the accumulated time allows.
                        while (accumMs >= stepMs && !engine.isGameOver) {
                            // Example: accumMs 100 with stepMs 40 runs two ticks and keeps 20 for
                            // the next frame; the loop stops at once if a tick ends the game.
                            accumMs -= stepMs
                            engine.tick()
                        }
                        // Events are drained after all of this frame's ticks, so death is handled
                        // in the same frame as the tick that caused it.
                        processEvents()
                    } else if (engine.hasParticles()) {
                        // Keep redrawing while particles still exist so the
                        // death burst has room to fade.
                        animating = true
                    }
                }

                // Runs every frame, paused or not, so pause and game-over changes coming from the
                // engine still reach uiState.
                latestSnapshot = engine.snapshot()
                syncFromEngine(latestSnapshot)
                if (animating) bumpFrame()

                delay(frameDtMs)
            }
        }
    }

    private fun stopLoop() { loopJob?.cancel(); loopJob = null }

    private fun bumpFrame() { frameTick += 1L }

    private fun syncFromEngine(snap: GameSnapshot) {
        // Elapsed time is truncated to whole seconds, while power-up time is rounded up: 1500 ms
        // shows 2, 1 ms shows 1, and no active power-up shows 0.
        val newElapsed = (snap.elapsedMs / 1000).toInt()
        val newPowerUpSec = if (snap.activePowerUp != null)
            ((snap.powerUpRemainingMs + 999) / 1000).toInt() else 0

        // uiState is replaced only when a shown field changes, so a running game recomposes about
        // once per second for the timer instead of every frame.
        val needsUpdate =
            snap.paused != uiState.paused ||
            snap.gameOver != uiState.gameOver ||
            snap.score != uiState.score ||
            snap.lives != uiState.lives ||
            snap.combo != uiState.combo ||
            newElapsed != uiState.elapsedSec ||
            snap.activePowerUp != uiState.activePowerUp ||
            newPowerUpSec != uiState.powerUpRemainingSec

        if (needsUpdate) {
            uiState = uiState.copy(
                paused = snap.paused,
                gameOver = snap.gameOver,
                score = snap.score,
                lives = snap.lives,
                combo = snap.combo,
                elapsedSec = newElapsed,
                activePowerUp = snap.activePowerUp,
                powerUpRemainingSec = newPowerUpSec
            )
        }
    }

    private fun processEvents() {
        // Events are handled in the order drainEvents returns them. Each sound or haptic call has
        // its own try/catch, so one failure never skips the other or ends the loop.
        for (event in engine.drainEvents()) {
            when (event) {
                is GameEvent.Eat -> {
                    try { app.sound.playEatSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "playEatSafe failed", t) }
                    try { app.haptics.tapEatSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "tapEatSafe failed", t) }
                }
                GameEvent.WallHit, GameEvent.SelfHit -> {
                    AppLogger.info("Game", if (event == GameEvent.WallHit) "WallHit" else "SelfHit")
                    try { app.sound.playDieSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "playDieSafe failed", t) }
                    try { app.haptics.tapDeathSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "tapDeathSafe failed", t) }
                }
                GameEvent.Died -> {
                    AppLogger.info("Game", "Died final score=${latestSnapshot.score}")
                    try { app.sound.playGameOverSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "playGameOverSafe failed", t) }
                    try { app.haptics.tapDeathSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "tapDeathSafe failed", t) }
                    // Takes a fresh snapshot, because latestSnapshot still holds the previous
                    // frame from before this frame's ticks.
                    finalizeGame(engine.snapshot())
                    // gameOver is set at once rather than waiting for the next syncFromEngine
                    // pass. showGameOverOverlay is only set here and in the Won branch.
                    uiState = uiState.copy(gameOver = true, showGameOverOverlay = true)
                }
                GameEvent.Won -> {
                    AppLogger.info("Game", "WON! score=${latestSnapshot.score}")
                    try { app.sound.playUnlockSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "playUnlockSafe failed", t) }
                    try { app.haptics.tapUnlockSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "tapUnlockSafe failed", t) }
                    finalizeGame(engine.snapshot())
                    uiState = uiState.copy(gameOver = true, won = true, showGameOverOverlay = true)
                }
                is GameEvent.SpeedUp -> AppLogger.info("Game", "SpeedUp stepMs=${event.newStepMs}")
                is GameEvent.PowerUpActivated -> {
                    AppLogger.info("Game", "PowerUp activated: ${event.type.id}")
                    try { app.sound.playMenuSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "playMenuSafe failed", t) }
                    try { app.haptics.tapUnlockSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "tapUnlockSafe failed", t) }
                }
                is GameEvent.PowerUpExpired -> AppLogger.info("Game", "PowerUp expired: ${event.type.id}")
                GameEvent.LifeGained -> {
                    AppLogger.info("Game", "Life gained")
                    try { app.sound.playUnlockSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "playUnlockSafe failed", t) }
                }
            }
        }
    }

    /**
     * Persist results asynchronously. Wrapped in try/catch so a failure here
     * is only logged and never crashes the app.
     */
    private fun finalizeGame(result: GameSnapshot) {
        // Prevents a second save for one game, for example if more than one ending event is
        // drained; restart or a failed save clears the flag.
        if (uiState.scoreSubmitted) return
        uiState = uiState.copy(scoreSubmitted = true)
        val score = result.score
        val diff = result.difficulty
        val gen = gameGeneration
        // Runs on appScope rather than viewModelScope, so leaving the screen, which cancels
        // viewModelScope, does not cut the save short.
        app.appScope.launch(Dispatchers.IO) {
            try {
                // Read before submitScore so the comparison is against the old best and not
                // against this score.
                val previousBest = app.prefs.bestByDifficulty.first()[diff] ?: 0
                val isNewBest = score > previousBest
                app.prefs.submitScore(score, diff)
                app.prefs.updateStats(
                    PreferencesRepository.GameResult(
                        score = score,
                        difficulty = diff,
                        durationMs = result.elapsedMs,
                        maxLength = result.maxLength,
                        foodsEaten = result.foodsEaten,
                        wallHits = result.wallHits,
                        selfHits = result.selfHits
                    )
                )
                // Read again after updateStats so the achievement check sees totals that include
                // this game.
                val stats = app.prefs.playerStats.first()
                val bests = app.prefs.bestByDifficulty.first()
                val unlocked = stats.achievementsUnlocked.toSet()
                // Hour in device local time, passed to the achievement check.
                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                val newAchList = AchievementChecker.evaluate(
                    stats, bests, result.elapsedMs, result.speedRunnerAchieved, hour, unlocked
                )
                for (a in newAchList) app.prefs.unlockAchievement(a)
                // Read again after unlocking so the theme conditions see the achievements unlocked
                // just above.
                val updatedStats = app.prefs.playerStats.first()
                val unlockedThemes = app.prefs.snapshot().unlockedThemeIds
                val newThemes = ThemeProgression.all.filter { p ->
                    p.themeId !in unlockedThemes && p.isMet(updatedStats, bests)
                }
                for (p in newThemes) app.prefs.unlockTheme(p.themeId)

                // Build notification banners
                val banners = mutableListOf<UnlockBanner>()
                for (a in newAchList) {
                    banners.add(UnlockBanner(a.icon, "Badge débloqué", a.displayName))
                }
                for (p in newThemes) {
                    // A theme id missing from Theme.All falls back to the raw id in the banner
                    // text.
                    val theme = Theme.All.firstOrNull { it.id == p.themeId }
                    banners.add(UnlockBanner("🎨", "Thème débloqué", theme?.displayName ?: p.themeId))
                }
                AppLogger.info("Game", "Finalized: score=$score isNewBest=$isNewBest " +
                    "achievements=${newAchList.size} themes=${newThemes.size}")

                // uiState is only changed on the main thread, like every other write to it in this
                // view model.
                withContext(Dispatchers.Main) {
                    // The new-best flag only applies if no restart happened since the game ended.
                    // The best score and banners are updated either way.
                    if (gameGeneration == gen) {
                        uiState = uiState.copy(
                            isNewHighScore = isNewBest,
                            bestScore = score.coerceAtLeast(previousBest),
                            pendingUnlocks = uiState.pendingUnlocks + banners
                        )
                    } else {
                        // New game started — still show the unlock banners
                        uiState = uiState.copy(
                            bestScore = uiState.bestScore.coerceAtLeast(score),
                            pendingUnlocks = uiState.pendingUnlocks + banners
                        )
                    }
                    if (banners.isNotEmpty()) {
                        try { app.sound.playUnlockSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "playUnlockSafe failed", t) }
                        try { app.haptics.tapUnlockSafe() } catch (t: Throwable) { AppLogger.error("GameViewModel", "tapUnlockSafe failed", t) }
                    }
                }
            } catch (t: Throwable) {
                AppLogger.error("GameViewModel", "finalizeGame failed", t)
                withContext(Dispatchers.Main) {
                    // Only the same game is reset; after a restart, restart has already cleared
                    // scoreSubmitted for the new game.
                    if (gameGeneration == gen) {
                        // Allow retry on next game-over instead of locking forever
                        uiState = uiState.copy(scoreSubmitted = false)
                    }
                }
            }
        }
    }

    /**
     * Cancels the loop and clears its reference before the base class cleanup runs.
     */
    override fun onCleared() { stopLoop(); super.onCleared() }
}
