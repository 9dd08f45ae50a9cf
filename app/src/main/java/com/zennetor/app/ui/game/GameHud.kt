/* Top HUD bar over the board: score, lives, best, time, combo and active power-up chips, plus a pause button. */
package com.zennetor.app.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zennetor.app.domain.model.PowerUp

/**
 * Shared by the stat bar, the pause button and the chips so every HUD piece has the same fill; its
 * alpha byte is below full, so the board shows faintly through.
 */
private val HudBackground = Color(0xE60A1428)
private val HudShape = RoundedCornerShape(14.dp)

/**
 * Stateless: every value is passed in on each recomposition, and remainingSec is read only while
 * activePowerUp is not null.
 */
@Composable
fun GameHud(
    score: Int,
    lives: Int,
    bestScore: Int,
    elapsedSec: Int,
    combo: Int,
    activePowerUp: PowerUp?,
    remainingSec: Int,
    onPause: () -> Unit,
    accentColor: Color,
    modifier: Modifier = Modifier
) {
    // Same m:ss format as GameOverOverlay: 65 -> "1:05".
    val time = "${elapsedSec / 60}:${(elapsedSec % 60).toString().padStart(2, '0')}"
    // The caller's modifier comes first, then the status-bar inset, so the HUD starts below the
    // status bar whatever the caller adds.
    Column(
        modifier = modifier
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The stat bar takes all the width left beside the fixed 44 dp pause button, and both
        // share the 44 dp height so their edges line up.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // SpaceBetween puts the first and last stats at the ends and spreads the other two
            // evenly between them.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp)
                    .clip(HudShape)
                    .background(HudBackground)
                    .border(1.dp, accentColor.copy(alpha = 0.6f), HudShape)
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                HudStat("SCORE", score.toString(), accentColor)
                // One heart per life: 3 lives gives "❤❤❤" and 0 gives an empty value;
                // String.repeat throws on a negative count, so lives must not go below zero here.
                HudStat("VIES", "❤".repeat(lives), accentColor)
                HudStat("MEILLEUR", bestScore.toString(), accentColor)
                HudStat("TEMPS", time, accentColor)
            }
            // Same shape, fill and border as the stat bar, so the two read as one strip.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(HudShape)
                    .background(HudBackground)
                    .border(1.dp, accentColor.copy(alpha = 0.6f), HudShape)
                    .clickable(onClick = onPause),
                contentAlignment = Alignment.Center
            ) {
                // The content description labels the icon-only button for screen readers.
                Icon(Icons.Filled.Pause, contentDescription = "Pause", tint = accentColor)
            }
        }
        // Second line only when there is a combo or a power-up running, so the board keeps its room otherwise.
        if (combo > 1 || activePowerUp != null) {
            // Each chip is added on its own test, so either one can show without the other.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A combo of 1 or less shows no chip; a combo of 4 shows "x4".
                if (combo > 1) HudChip(accentColor) { HudValue("x$combo", accentColor) }
                // The chip shows the power-up's icon and then its seconds left, such as "7s" when
                // remainingSec is 7, in white rather than the accent.
                if (activePowerUp != null) HudChip(accentColor) {
                    Text(activePowerUp.icon, fontSize = 14.sp)
                    HudValue("${remainingSec}s", Color.White)
                }
            }
        }
    }
}

/**
 * Label over value, both centered in the column; maxLines 1 on each keeps the bar at its fixed
 * height even when a value grows.
 */
@Composable
private fun HudStat(label: String, value: String, accent: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = accent, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.5.sp, maxLines = 1)
        HudValue(value, Color.White)
    }
}

@Composable
private fun HudValue(text: String, color: Color) {
    // Shared by the stats and the chips, so every HUD value uses one size and weight.
    Text(text, color = color, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
}

@Composable
private fun HudChip(accent: Color, content: @Composable () -> Unit) {
    // Pill-shaped with the same fill and border as the other HUD pieces; the Row lays out whatever
    // the content adds side by side, 6 dp apart.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(HudBackground)
            .border(1.dp, accent.copy(alpha = 0.6f), RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) { content() }
}
