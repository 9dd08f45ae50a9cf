package com.zennetor.app.ui.game

import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.PowerUp
import com.zennetor.app.domain.model.Theme

// ── UI state projection ───────────────────────────────────────────────────────

/** State rendered by the game screen. */
data class GameUiState(
    val initialised      : Boolean         = false,
    val cols             : Int             = 0,
    val rows             : Int             = 0,
    val cellPx           : Float           = 0f,
    val boardOffsetX     : Float           = 0f,
    val boardOffsetY     : Float           = 0f,
    val paused           : Boolean         = false,
    val gameOver         : Boolean         = false,
    val won              : Boolean         = false,
    val score            : Int             = 0,
    val lives            : Int             = 3,
    val combo            : Int             = 1,
    val elapsedSec       : Int             = 0,
    val activePowerUp    : PowerUp?        = null,
    val powerUpRemainingSec : Int         = 0,
    val difficulty       : Difficulty      = Difficulty.Normal,
    val theme            : Theme           = Theme.Cyberpunk,
    val showPauseOverlay     : Boolean     = false,
    val showGameOverOverlay  : Boolean     = false,
    val isNewHighScore   : Boolean         = false,
    val bestScore        : Int             = 0,
    val scoreSubmitted   : Boolean         = false,
    val pendingUnlocks   : List<UnlockBanner> = emptyList()
)
