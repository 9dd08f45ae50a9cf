/*
 * Builds the running game screen around a GameViewModel created for the given difficulty and
 * theme, and renders the state read from viewModel.uiState. The layout is a column with the HUD on
 * top, a canvas area in the middle and a D-pad or swipe hint at the bottom, with pause, game-over
 * and unlock-banner overlays stacked above it. Swipe drags and D-pad taps both send a Direction to
 * viewModel.onSwipe. Lifecycle pause and resume events go to pauseForBackground and onForeground.
 * The board is initialised only once the canvas area has a positive measured size, and it is
 * initialised again whenever that size changes.
 */
package com.zennetor.app.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Direction
import com.zennetor.app.domain.model.Theme
import com.zennetor.app.util.AppLogger
import kotlin.math.abs
import kotlinx.coroutines.delay

/**
 * Composable root for the in-progress game screen.
 *
 * Hosts the canvas, HUD, swipe-input zone, pause / game-over overlays,
 * power-up indicator, and responds to app foreground/background
 * transitions via the [LocalLifecycleOwner].
 */
@Composable
fun GameScreen(
    difficulty: Difficulty,
    theme: Theme,
    controlMode: ControlMode = ControlMode.BOTH,
    onExit: () -> Unit
) {
    // viewModel() calls the factory only when no GameViewModel is already stored for the current
    // owner. Because the lambda captures difficulty and theme at that moment, later changes to
    // these parameters do not rebuild the view model.
    val viewModel: GameViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // create is generic in T, so the cast cannot be checked here. It holds only because
            // this factory is asked for a GameViewModel and nothing else.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return GameViewModel(difficulty, theme) as T
            }
        }
    )

    val state = viewModel.uiState

    // BOTH turns on swipe input and the D-pad together, SWIPE turns on only drag detection, and
    // DPAD shows only the buttons and hint area's D-pad.
    val swipeEnabled = controlMode == ControlMode.SWIPE || controlMode == ControlMode.BOTH
    val dpadVisible = controlMode == ControlMode.DPAD || controlMode == ControlMode.BOTH

    // Lifecycle pause/resume
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so if the owner changes, the observer is removed from the old
    // lifecycle and attached to the new one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // ON_PAUSE and ON_RESUME are the only events acted on; every other lifecycle event
                // falls through to Unit.
                Lifecycle.Event.ON_PAUSE -> viewModel.pauseForBackground()
                Lifecycle.Event.ON_RESUME -> viewModel.onForeground()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps the lifecycle from holding this screen's view
        // model after the screen leaves composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(theme.backgroundTop, theme.backgroundBottom)
                )
            )
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            GameHud(
                score = state.score,
                lives = state.lives,
                bestScore = state.bestScore,
                elapsedSec = state.elapsedSec,
                combo = state.combo,
                activePowerUp = state.activePowerUp,
                remainingSec = state.powerUpRemainingSec,
                onPause = { viewModel.togglePause() },
                accentColor = theme.accentPrimary,
                modifier = Modifier.fillMaxWidth()
            )

            // Game canvas with optional swipe gestures
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .then(
                        if (swipeEnabled) Modifier.pointerInput(Unit) {
                            // Drag travel is accumulated since the last emitted direction, not
                            // since the finger went down. Because it is reset after each emitted
                            // swipe, one long drag can emit several directions, one for each
                            // threshold's worth of travel.
                            var dragDx = 0f
                            var dragDy = 0f
                            // The threshold is 24dp converted to pixels with the density seen when
                            // this pointer block starts.
                            val threshold = 24.dp.toPx()
                            detectDragGestures(
                                onDragStart = { dragDx = 0f; dragDy = 0f },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    dragDx += dragAmount.x
                                    dragDy += dragAmount.y
                                    val absX = abs(dragDx)
                                    val absY = abs(dragDy)
                                    when {
                                        // Example at density 2, where the threshold is 48px: with
                                        // dragDx 50 and dragDy -20, absX 50 meets the threshold
                                        // and is larger than absY 20, so the result is Right. When
                                        // absX equals absY, the vertical branch wins.
                                        absX >= threshold || absY >= threshold -> {
                                            val dir = if (absX > absY) {
                                                if (dragDx > 0) Direction.Right else Direction.Left
                                            } else {
                                                if (dragDy > 0) Direction.Down else Direction.Up
                                            }
                                            viewModel.onSwipe(dir)
                                            // Resetting here stops the same accumulated travel
                                            // from firing again on the next drag event.
                                            dragDx = 0f; dragDy = 0f
                                        }
                                    }
                                }
                            )
                        } else Modifier
                    )
            ) {
                // BoxWithConstraints provides the pixel constraints of the area the canvas fills,
                // and those maxWidth and maxHeight values are passed on to size the board.
                GameCanvas(viewModel = viewModel, modifier = Modifier.fillMaxSize())
                LaunchedInitialise(
                    viewModel = viewModel,
                    widthPx = constraints.maxWidth.toFloat(),
                    heightPx = constraints.maxHeight.toFloat()
                )
            }

            // D-pad or swipe hint, depending on controlMode.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .padding(top = 8.dp, bottom = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // The hint appears only in SWIPE mode. In DPAD and BOTH modes the bottom area
                // shows the D-pad instead.
                if (dpadVisible) {
                    DPad(
                        modifier = Modifier,
                        accent = theme.accentPrimary,
                        onDirection = { viewModel.onSwipe(it) }
                    )
                } else {
                    SwipeHint(modifier = Modifier, accent = theme.accentPrimary)
                }
            }
        }

        // Pause overlay
        if (state.showPauseOverlay) {
            // Quit calls exitGame on the view model before onExit, so the view model acts before
            // navigation leaves the screen.
            PauseOverlay(
                onResume = { AppLogger.userAction("game.pause.resume"); viewModel.togglePause() },
                onQuit = { AppLogger.userAction("game.pause.quit"); viewModel.exitGame(); onExit() },
                accent = theme.accentPrimary
            )
        }

        // Game-over overlay
        if (state.showGameOverOverlay) {
            // Replay restarts through the same view model instance, while quit exits it and then
            // calls onExit, the same way as the pause overlay.
            GameOverOverlay(
                score = state.score,
                bestScore = state.bestScore,
                isNewHighScore = state.isNewHighScore,
                won = state.won,
                elapsedSec = state.elapsedSec,
                difficultyName = difficulty.displayName,
                onReplay = { AppLogger.userAction("game.over.replay"); viewModel.restart() },
                onQuit = { AppLogger.userAction("game.over.quit"); viewModel.exitGame(); onExit() },
                accent = theme.accentPrimary,
                secondary = theme.accentSecondary
            )
        }

        // Unlock banner at the top, dismissed automatically after a short delay.
        val banner = state.pendingUnlocks.firstOrNull()
        // Only the head of pendingUnlocks is shown, so several unlocks appear one after another,
        // not together.
        if (banner != null) {
            UnlockBannerCard(
                banner = banner,
                accent = theme.accentPrimary,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 96.dp)
            )
            // Keyed on the banner, so each new head of the list gets its own timer. If the banner
            // leaves composition before the 2800 ms delay ends, the coroutine is cancelled and
            // dismissUnlockBanner is not called for it.
            LaunchedEffect(banner) {
                delay(2800)
                viewModel.dismissUnlockBanner()
            }
        }
    }
}

@Composable
private fun UnlockBannerCard(
    banner: UnlockBanner,
    accent: Color,
    modifier: Modifier = Modifier
) {
    // The clip, background and border all use the same 16dp rounded shape, so the fill and the
    // outline follow the same corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xE60A1428))
            .border(
                1.5.dp, accent,
                RoundedCornerShape(16.dp)
            )
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is a string drawn as text at 30sp, not an image resource.
            Text(text = banner.icon, fontSize = 30.sp)
            Column {
                // The title is uppercased at draw time and shown in the accent colour with wide
                // letter spacing, above the white subtitle.
                Text(
                    text = banner.title.uppercase(),
                    color = accent,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 2.sp
                )
                Text(
                    text = banner.subtitle,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Re-runs whenever the measured width or height changes. A zero size, as can occur before layout
 * settles, skips initialisation.
 */
@Composable
private fun LaunchedInitialise(viewModel: GameViewModel, widthPx: Float, heightPx: Float) {
    LaunchedEffect(widthPx, heightPx) {
        if (widthPx > 0f && heightPx > 0f) {
            viewModel.initializeBoard(widthPx, heightPx)
        }
    }
}

@Composable
private fun SwipeHint(modifier: Modifier, accent: Color) {
    // A 160 by 56dp pill whose 28dp corner radius is half its height, so the ends are fully round.
    Box(
        modifier = modifier
            .size(width = 160.dp, height = 56.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(accent.copy(alpha = 0.1f))
            .border(1.dp, accent.copy(alpha = 0.4f), RoundedCornerShape(28.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "👆 SWIPE",
            color = accent,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 2.sp
        )
    }
}

/**
 * Compose-rendered D-pad built from Compose vector icons.
 */
@Composable
private fun DPad(
    modifier: Modifier,
    accent: Color,
    onDirection: (Direction) -> Unit
) {
    // The 220dp square holds four 70dp buttons, each aligned to the middle of one edge, with a
    // 60dp translucent disc in the centre.
    Box(modifier = modifier.size(220.dp)) {
        // Up
        DPadButton(
            icon = Icons.Filled.ArrowUpward,
            accent = accent,
            modifier = Modifier.align(Alignment.TopCenter).padding(bottom = 110.dp).size(70.dp),
            onClick = { AppLogger.userAction("game.dpad.up"); onDirection(Direction.Up) }
        )
        // Down
        DPadButton(
            icon = Icons.Filled.ArrowDownward,
            accent = accent,
            modifier = Modifier.align(Alignment.BottomCenter).padding(top = 110.dp).size(70.dp),
            onClick = { AppLogger.userAction("game.dpad.down"); onDirection(Direction.Down) }
        )
        // Left
        DPadButton(
            icon = Icons.AutoMirrored.Filled.ArrowBack,
            accent = accent,
            modifier = Modifier.align(Alignment.CenterStart).padding(end = 110.dp).size(70.dp),
            onClick = { AppLogger.userAction("game.dpad.left"); onDirection(Direction.Left) }
        )
        // Right
        DPadButton(
            icon = Icons.AutoMirrored.Filled.ArrowForward,
            accent = accent,
            modifier = Modifier.align(Alignment.CenterEnd).padding(start = 110.dp).size(70.dp),
            onClick = { AppLogger.userAction("game.dpad.right"); onDirection(Direction.Right) }
        )
        // Center pivot disc
        Box(
            modifier = Modifier.align(Alignment.Center).size(60.dp)
                .clip(CircleShape)
                .background(accent.copy(alpha = 0.12f))
        )
    }
}

/**
 * Taps are detected with detectTapGestures instead of a clickable modifier, so the button shows no
 * press indication, and it exposes no click semantics to accessibility services.
 */
@Composable
private fun DPadButton(
    icon: ImageVector,
    accent: Color,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.06f))
            .pointerInput(Unit) { detectTapGestures(onTap = { onClick() }) },
        contentAlignment = Alignment.Center
    ) {
        // The inner circle is inset 8dp and filled with a radial gradient that fades from a faint
        // accent colour to transparent at the edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        colors = listOf(accent.copy(alpha = 0.25f), Color.Transparent)
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // With a null contentDescription, screen readers get no label for the arrow.
            Icon(
                icon,
                contentDescription = null,
                tint = accent,
                modifier = Modifier.size(28.dp)
            )
        }
    }
}
