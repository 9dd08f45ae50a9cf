/*
 * Renders the theme picker: a full-screen list of theme cards over the neon background, with a
 * header whose back action calls onBack. ThemesScreen observes the player's stats and
 * per-difficulty bests from the app's preferences. It hands those, the unlocked ids and the
 * current id to ThemeItemContent, which builds each row. ThemeCard draws one theme's colours, lock
 * state, selection badge and unlock progress. Selecting is reported through the onSelect callback,
 * so the caller decides what happens next.
 */
package com.zennetor.app.ui.themes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zennetor.app.ZenneTorApp
import com.zennetor.app.domain.model.PlayerStats
import com.zennetor.app.domain.model.Theme
import com.zennetor.app.ui.components.NeonBackground
import com.zennetor.app.ui.components.ScreenHeader

@Composable
fun ThemesScreen(
    currentThemeId: String,
    unlockedIds: Set<String>,
    onSelect: (Theme) -> Unit,
    onBack: () -> Unit,
) {
    val app = ZenneTorApp.instance
    // collectAsState starts from a default PlayerStats() and an empty map, so the first frame
    // renders before preferences emit. The State holders themselves, not their values, are passed
    // on, so rows read fresh values when the flows update.
    val stats = app.prefs.playerStats.collectAsState(PlayerStats())
    val bests = app.prefs.bestByDifficulty.collectAsState(emptyMap())

    Box(modifier = Modifier.fillMaxSize()) {
        NeonBackground()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
        ) {
            ScreenHeader("THÈMES", onBack)

            // Window insets are applied on the parent Column, so the header and the list both stay
            // clear of the status and navigation bars.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying by theme id keeps each card's state attached to its theme if Theme.All is
                // reordered; ids in Theme.All must therefore be unique, or LazyColumn will fail.
                val row = ThemeItemContent(Theme.All, unlockedIds, currentThemeId, onSelect, stats, bests)
                // One lazy item is created per entry in Theme.All, and each index is turned into a
                // card by calling the prebuilt row with this LazyItemScope as receiver. The
                // contentType helper is given the same list as the key helper, so both resolve per
                // index.
                items(
                    Theme.All.size,
                    key = ThemeKeyAt(ThemeIdSelector, Theme.All),
                    contentType = ThemeContentTypeAt(NoThemeContentType, Theme.All),
                ) { index -> row(this, index) }
                // The trailing spacer lets the last card scroll fully above the bottom edge.
                item { Spacer(Modifier.height(32.dp)) }
            }
        }
    }
}

@Composable
internal fun ThemeCard(
    theme: Theme,
    isUnlocked: Boolean,
    isSelected: Boolean,
    requirementText: String?,
    progressCurrent: Int,
    progressTarget: Int,
    onSelect: () -> Unit,
) {
    // The locked check comes first, so a locked theme gets the muted border even if isSelected is
    // true. The accent border appears only on an unlocked, selected card.
    val borderColor = when {
        !isUnlocked -> Color(0xFF556680)
        isSelected -> theme.accentPrimary
        else -> Color(0xFF2A3A5C)
    }
    val bgAlpha = if (isUnlocked) 1f else 0.65f

    // Alpha is applied to the whole row, so a locked card's border, preview and badge are all
    // dimmed to 0.65. The clickable is disabled when locked, so taps on a locked card never reach
    // onSelect.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(bgAlpha)
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.04f))
            .border(
                width = if (isSelected) 2.dp else 1.5.dp,
                color = borderColor,
                shape = RoundedCornerShape(18.dp),
            )
            .clickable(enabled = isUnlocked, onClick = onSelect)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 72dp preview paints the theme's top-to-bottom background gradient with four
        // swatches: snake head, body and tail, then food glow.
        Box(
            modifier = Modifier
                .size(72.dp, 72.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(
                    Brush.verticalGradient(
                        listOf(theme.backgroundTop, theme.backgroundBottom)
                    )
                )
                .border(1.dp, theme.accentPrimary, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top) {
                Box(Modifier.size(14.dp).clip(RoundedCornerShape(4.dp)).background(theme.snakeHead))
                Box(Modifier.size(14.dp).clip(RoundedCornerShape(4.dp)).background(theme.snakeBody))
                Box(Modifier.size(14.dp).clip(RoundedCornerShape(4.dp)).background(theme.snakeTail))
                Box(Modifier.size(14.dp).clip(RoundedCornerShape(4.dp)).background(theme.foodGlow))
            }
        }

        Spacer(Modifier.width(16.dp))

        // weight(1f) makes the text column take the width left after the preview and spacer, which
        // keeps the trailing badge pinned to the end.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                theme.displayName,
                color = if (isUnlocked) MaterialTheme.colorScheme.onBackground else Color(0xFF8FA3C7),
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.sp,
            )
            Spacer(Modifier.height(4.dp))
            // A locked theme with a null requirementText shows only its name, with no progress bar
            // and no counter.
            if (isUnlocked) {
                Text(
                    if (isSelected) "Sélectionné" else "Touche pour sélectionner",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            } else if (requirementText != null) {
                Text(
                    "🔒 $requirementText",
                    color = Color(0xFF8FA3C7),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(6.dp))
                // The fill fraction is current over target, clamped to 0–1. For example, 3 of 10
                // gives 0.3, and 15 of 10 clamps to 1. A target of zero or less yields 0 instead
                // of dividing by it.
                val frac = if (progressTarget > 0) (progressCurrent.toFloat() / progressTarget).coerceIn(0f, 1f) else 0f
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(6.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(Color(0xFF1A2A4C)),
                ) {
                    // fillMaxWidth(frac) sizes the accent bar as a fraction of the track's width,
                    // drawn over the dark track.
                    Box(
                        Modifier
                            .fillMaxWidth(frac)
                            .height(6.dp)
                            .background(theme.accentPrimary.copy(alpha = 0.8f))
                    )
                }
                Spacer(Modifier.height(2.dp))
                // The counter prints the raw values, so it can read "15 / 10" while the bar is
                // already full.
                Text(
                    "$progressCurrent / $progressTarget",
                    color = Color(0xFF8FA3C7),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // RoundedCornerShape(50) means 50 percent corners, which makes the 48dp badges circles.
        // Locked cards show the lock badge and selected cards show a check. Unlocked cards that
        // are not selected show no badge.
        if (!isUnlocked) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(50))
                    .background(theme.accentPrimary.copy(alpha = 0.18f))
                    .border(1.dp, theme.accentPrimary, RoundedCornerShape(50)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.Lock,
                    contentDescription = "Verrouillé",
                    modifier = Modifier.size(20.dp),
                    tint = theme.accentPrimary,
                )
            }
        } else if (isSelected) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(50))
                    .background(theme.accentPrimary),
                contentAlignment = Alignment.Center,
            ) {
                // The check mark uses the theme's bottom background colour, so it contrasts with
                // the accent fill behind it.
                Text(
                    "✓",
                    color = theme.backgroundBottom,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Black,
                )
            }
        }
    }
}
