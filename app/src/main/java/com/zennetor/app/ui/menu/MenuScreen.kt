/*
 * Draws the main menu: a themed animated background with a scrolling column on top holding the
 * logo, title, optional record, difficulty chips, navigation buttons, sound and vibration toggles,
 * and a quit button. The only state kept here is the chosen difficulty, which is passed out
 * through onPlay when Play is tapped. Everything else comes in as parameters, and taps go back out
 * through callbacks without changing anything locally. So the sound and vibration toggles only
 * change how they look once the caller recomposes with new values.
 */
package com.zennetor.app.ui.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.MilitaryTech
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Theme
import com.zennetor.app.ui.components.AnimatedSnakeLogo
import com.zennetor.app.ui.components.NeonBackground
import com.zennetor.app.ui.components.NeonButton
import com.zennetor.app.util.AppLogger

/**
 * MenuScreen — main menu with a visible settings row (sound/haptic)
 * and a difficulty selector.
 */
@Composable
fun MenuScreen(
    currentHighScore: Int,
    selectedTheme: Theme,
    unlockedThemeCount: Int,
    totalThemeCount: Int,
    soundEnabled: Boolean,
    hapticEnabled: Boolean,
    onPlay: (Difficulty) -> Unit,
    onHighScores: () -> Unit,
    onAchievements: () -> Unit,
    onOptions: () -> Unit,
    onThemes: () -> Unit,
    onToggleSound: () -> Unit,
    onToggleHaptic: () -> Unit,
    onQuit: () -> Unit,
) {
    // Starts at the first Difficulty constant in declaration order. rememberSaveable keeps the
    // choice across recreation, such as rotation. The caller never sees it until Play is tapped.
    var selectedDifficulty by rememberSaveable { mutableStateOf(Difficulty.values().first()) }
    // Remembered so the scroll position survives recompositions of this screen.
    val scroll = rememberScrollState()

    // Box children stack in order, so the background emitted first is drawn beneath the menu
    // column.
    Box(modifier = Modifier.fillMaxSize()) {
        NeonBackground(
            primaryColor = selectedTheme.accentPrimary,
            secondaryColor = selectedTheme.accentSecondary,
            tertiaryColor = selectedTheme.particleColor,
        )

        // fillMaxSize comes before verticalScroll, so the scroll viewport covers the screen. The
        // system-bar and plain paddings come after it, so they are part of the scrolled content
        // and not fixed margins.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scroll)
                .windowInsetsPadding(WindowInsets.systemBars)
                .padding(horizontal = 24.dp)
                .padding(top = 24.dp, bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Spacer(Modifier.height(20.dp))

            // ── Logo ──────────────────────────────────────────
            AnimatedSnakeLogo(
                primaryColor = selectedTheme.accentPrimary,
                secondaryColor = selectedTheme.accentSecondary,
            )

            Spacer(Modifier.height(16.dp))

            // Explicit size, weight and spacing override the matching values from displaySmall.
            // The style only fills in what is not set here.
            Text(
                text = "ZENNETOR",
                color = selectedTheme.accentPrimary,
                fontSize = 42.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 4.sp,
                style = MaterialTheme.typography.displaySmall,
            )
            // The tagline is faded twice, once by 0.7 color alpha and once by the 0.85 alpha
            // modifier, for about 0.6 overall.
            Text(
                text = "Glitch the grid. Own the score.",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 1.5.sp,
                modifier = Modifier.alpha(0.85f),
            )

            // A zero or negative score hides the record line and its spacer entirely.
            if (currentHighScore > 0) {
                Spacer(Modifier.height(10.dp))
                // padStart only pads and never truncates. 42 shows as "0042", while 12345 stays
                // "12345".
                Text(
                    text = "RECORD  ${currentHighScore.toString().padStart(4, '0')}",
                    color = selectedTheme.accentSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 3.sp,
                )
            }

            Spacer(Modifier.height(40.dp))

            // ── Difficulty selector (glassmorphism chips) ─────
            Text(
                text = "DIFFICULTÉ",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 3.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, bottom = 10.dp),
            )
            // One chip per Difficulty constant, all with weight 1f, so they share the row width
            // equally. Adding constants makes every chip narrower.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Difficulty.values().forEach { diff ->
                    val isSelected = selectedDifficulty == diff
                    // Tapping a chip logs the choice and updates only local state. No callback
                    // reaches the caller here.
                    DifficultyChip(
                        difficulty = diff,
                        isSelected = isSelected,
                        accent = selectedTheme.accentPrimary,
                        onClick = {
                            AppLogger.userAction("menu.difficulty.select", "diff=${diff.name}")
                            selectedDifficulty = diff
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            // The Play button below reads selectedDifficulty when tapped, so it always sends the
            // chip currently highlighted.
            Spacer(Modifier.height(36.dp))

            // ── Primary CTA ──────────────────────────────────
            NeonButton(
                text = "Jouer",
                icon = Icons.Filled.PlayArrow,
                onClick = { onPlay(selectedDifficulty) },
                accentColor = selectedTheme.accentPrimary,
                secondaryAccent = selectedTheme.accentSecondary,
            )

            Spacer(Modifier.height(14.dp))
            // Each secondary button swaps the theme's accent order, so its glow differs from the
            // Play button.
            NeonButton("Meilleurs scores", Icons.Filled.EmojiEvents, onHighScores, accentColor = selectedTheme.accentSecondary, secondaryAccent = selectedTheme.accentPrimary)
            Spacer(Modifier.height(14.dp))
            // The accent is fixed gold no matter the theme; only the secondary accent follows the
            // selected theme.
            NeonButton("Badges", Icons.Filled.MilitaryTech, onAchievements, accentColor = Color(0xFFFFD700), secondaryAccent = selectedTheme.accentPrimary)
            Spacer(Modifier.height(14.dp))
            // A fixed cyan accent is used here, with the theme's secondary accent as the partner
            // color.
            NeonButton("Options", Icons.Filled.Settings, onOptions, accentColor = Color(0xFF00F0FF), secondaryAccent = selectedTheme.accentSecondary)
            Spacer(Modifier.height(14.dp))
            // The counts are shown exactly as passed in. Nothing here checks that unlocked is at
            // most total.
            NeonButton("Thèmes  $unlockedThemeCount/$totalThemeCount", Icons.Filled.Palette, onThemes, accentColor = selectedTheme.particleColor, secondaryAccent = selectedTheme.accentPrimary)

            Spacer(Modifier.height(28.dp))

            // ── Settings row (sound + haptic) ────────────────
            SettingsRow(
                soundEnabled = soundEnabled,
                hapticEnabled = hapticEnabled,
                onToggleSound = onToggleSound,
                onToggleHaptic = onToggleHaptic,
            )

            Spacer(Modifier.height(20.dp))
            // Quit keeps a fixed red accent on every theme, which sets it apart from the
            // navigation buttons.
            NeonButton("Quitter", Icons.AutoMirrored.Filled.ExitToApp, onQuit, accentColor = Color(0xFFFF3366), secondaryAccent = selectedTheme.accentPrimary)
            Spacer(Modifier.height(20.dp))
        }
    }
}

/**
 * DifficultyChip — glass capsule with selection state. Fills width via [weight].
 */
@Composable
private fun DifficultyChip(
    difficulty: Difficulty,
    isSelected: Boolean,
    accent: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Selected chips take a tinted fill from the theme accent. Unselected chips use a fixed dark
    // translucent fill.
    val bg = if (isSelected) {
        accent.copy(alpha = 0.20f)
    } else {
        Color(0xFF0E1626).copy(alpha = 0.6f)
    }
    val border = if (isSelected) accent else Color(0xFF2A3A5C)
    // The glow color is fully transparent when unselected, and the shadow elevation below is 0dp
    // then, so only the selected chip glows.
    val glow = accent.copy(alpha = if (isSelected) 0.7f else 0f)

    // The shadow comes before clip so it can spread outside the rounded shape. Clip comes before
    // background so the fill gets rounded corners. Padding is last, so the whole 76dp capsule
    // takes taps and only the text is inset.
    Box(
        modifier = modifier
            .height(76.dp)
            .shadow(if (isSelected) 12.dp else 0.dp, RoundedCornerShape(14.dp), ambientColor = glow, spotColor = glow)
            .clip(RoundedCornerShape(14.dp))
            .background(bg)
            .border(if (isSelected) 2.dp else 1.dp, border, RoundedCornerShape(14.dp))
            .selectable(selected = isSelected, role = Role.RadioButton, onClick = onClick)
            .padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The selected chip's name uses the accent color and a heavier weight; the others use
            // the plain background text color.
            Text(
                text = difficulty.displayName,
                color = if (isSelected) accent else MaterialTheme.colorScheme.onBackground,
                fontSize = 15.sp,
                fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.SemiBold,
                letterSpacing = 1.sp,
            )
            Spacer(Modifier.height(4.dp))
            // Shows the difficulty's initialStepMs with an "ms" suffix; a value of 150 reads
            // "150ms".
            Text(
                text = "${difficulty.initialStepMs}ms",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.55f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * SettingsRow — single full-width row with Sound and Haptic mini-toggles.
 * Uses switch-style capsules with visible On/Off labels so the user knows
 * exactly what is enabled.
 */
@Composable
private fun SettingsRow(
    soundEnabled: Boolean,
    hapticEnabled: Boolean,
    onToggleSound: () -> Unit,
    onToggleHaptic: () -> Unit,
) {
    // Two toggles with equal weight split the full row width in half, separated by 10dp.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        SettingsToggle(
            label = "Son",
            enabled = soundEnabled,
            onClick = onToggleSound,
            modifier = Modifier.weight(1f),
        )
        SettingsToggle(
            label = "Vibrations",
            enabled = hapticEnabled,
            onClick = onToggleHaptic,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * A pill-shaped switch whose look comes entirely from enabled. The tap is passed to onClick, and
 * the switch only changes once the caller supplies the new value.
 */
@Composable
private fun SettingsToggle(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The on-state color comes from MaterialTheme's primary, not from the selected game Theme. The
    // off-state uses a fixed gray-blue.
    val accent = if (enabled) MaterialTheme.colorScheme.primary else Color(0xFF556680)
    // The fill is a faint horizontal gradient of the accent, going from 0.10 to 0.18 alpha, with a
    // solid accent border.
    Box(
        modifier = modifier
            .height(56.dp)
            .clip(CircleShape)
            .background(
                Brush.horizontalGradient(
                    listOf(
                        accent.copy(alpha = 0.10f),
                        accent.copy(alpha = 0.18f),
                    ),
                ),
            )
            .border(1.5.dp, accent, CircleShape)
            .toggleable(value = enabled, role = Role.Switch, onValueChange = { onClick() }),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // An 8dp dot in the accent color works as the indicator, next to the text label.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(accent),
            )
            // Two spaces separate the label from the state, for example "Son  ON" or "Vibrations
            // OFF".
            Text(
                text = "$label  ${if (enabled) "ON" else "OFF"}",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 1.5.sp,
            )
        }
    }
}
