/*
 * Draws an animated backdrop on one Canvas: a theme-dependent vertical gradient, horizontal grid
 * lines that scroll upward, fixed vertical lines, and seven ring-shaped orbs that loop around
 * seeded positions. Two values from one infinite transition drive all motion. scroll runs 0 to 1
 * over 8 seconds and restarts, moving the lines and orbs. pulse runs 0 to 1 and back over 3.5
 * seconds, scaling orb size and glow. Orb holds each orb's fixed fractions, speed, phase and
 * palette index.
 */
package com.zennetor.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import com.zennetor.app.ui.theme.BgDarkest
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Full-screen neon grid with floating glow orbs that drift with an
 * infinite animation. Purely visual — no game logic.
 *
 * @param modifier     Added to the [Canvas] — defaults to fill the screen.
 * @param primaryColor Primary neon tint (grid and orbs).
 * @param secondaryColor Accent tint for orbs.
 * @param tertiaryColor Third accent tint for orbs.
 */
@Composable
fun NeonBackground(
    modifier: Modifier = Modifier,
    primaryColor: Color = Color(0xFF00F0FF),
    secondaryColor: Color = Color(0xFFFF00E5),
    tertiaryColor: Color = Color(0xFFFFE500),
) {
    val transition = rememberInfiniteTransition(label = "bg-transition")

    // The grid offset spans exactly one gridSpacing per cycle, so the restart from 1 back to 0 is
    // seamless. At scroll 1, line i sits where line i-1 sat at scroll 0.
    val scroll by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(8_000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "bg-scroll",
    )

    val pulse by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3_500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "bg-pulse",
    )

    // A background luminance below 0.5 counts as dark. This picks the gradient and lowers grid and
    // orb alpha on light themes.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f

    // Pre-compute orb layout (seeded for stable positions across recompositions)
    val orbs = remember {
        // The fixed seed yields the same seven orbs every time this composable enters composition.
        // The remember has no keys, so they are built only once per entry.
        val r = Random(42)
        List(7) {
            // radiusFrac falls in 0.10 to 0.28 of the shorter side. speed falls in 0.3 to just
            // under 1.0. colorIdx is 0, 1 or 2, matching the three palette entries.
            Orb(
                xFrac = r.nextFloat(),
                yFrac = r.nextFloat(),
                radiusFrac = 0.10f + r.nextFloat() * 0.18f,
                speed = 0.3f + r.nextFloat() * 0.7f,
                phase = r.nextFloat(),
                colorIdx = r.nextInt(3),
            )
        }
    }

    val palette = remember(primaryColor, secondaryColor, tertiaryColor) {
        listOf(primaryColor, secondaryColor, tertiaryColor)
    }

    // Background gradient fill
    val bgBrush = remember(isDark) {
        if (isDark) {
            Brush.verticalGradient(
                listOf(BgDarkest, Color(0xFF050818), BgDarkest),
            )
        } else {
            Brush.verticalGradient(
                listOf(Color(0xFFF0F4FA), Color(0xFFDDE6F5), Color(0xFFF0F4FA)),
            )
        }
    }
    val gridAlphaBase = if (isDark) 0.04f else 0.08f
    val orbAlphaFactor = if (isDark) 1f else 0.55f

    Canvas(modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height

        // ── background gradient ──
        drawRect(bgBrush)

        // ── scrolling horizontal grid lines ──
        val gridSpacing = 56f
        // Four extra lines keep the screen covered while lines shift up. For example, h = 800
        // gives 14 + 4 = 18 lines, spanning y from -offset to 952 - offset.
        val totalLines = (h / gridSpacing).toInt() + 4
        val offset = scroll * gridSpacing
        for (i in 0 until totalLines) {
            val y = i * gridSpacing - offset
            // Alpha fades toward the bottom, from base + 0.08 at y = 0 to base at y = h. The clamp
            // caps lines above the top. In light mode, 0.08 + 0.08 = 0.16 at the top becomes 0.14.
            val alpha = (gridAlphaBase + (1f - y / h) * 0.08f).coerceIn(0f, 0.14f)
            drawLine(
                color = primaryColor.copy(alpha = alpha),
                start = Offset(0f, y),
                end = Offset(w, y),
                strokeWidth = 1f,
            )
        }

        // ── vertical grid lines ──
        val cols = 12
        for (i in 0..cols) {
            // i runs 0..cols inclusive, so 13 lines are drawn, including both edges.
            val x = i * w / cols
            drawLine(
                color = primaryColor.copy(alpha = gridAlphaBase + 0.01f),
                start = Offset(x, 0f),
                end = Offset(x, h),
                strokeWidth = 1f,
            )
        }

        // ── floating orbs ──
        for (orb in orbs) {
            // speed is below 1, so k is 1 or 2. Whole cycle counts make each orb's path close when
            // scroll wraps, so orbs never jump.
            val k = (orb.speed * 2f).toInt() + 1
            val cx = orb.xFrac * w +
                cos(scroll * k * 6.2832f + orb.phase * 6.2832f) * 40f
            // x completes k cycles and y completes k + 1 cycles per scroll period (6.2832 ≈ 2π).
            // This traces a loop within ±40 px horizontally and ±30 px vertically.
            val cy = orb.yFrac * h +
                sin(scroll * (k + 1) * 6.2832f + orb.phase * 6.2832f) * 30f
            // The radius scales with the shorter canvas side and pulses between 85% and 100% of
            // its base size.
            val radius = orb.radiusFrac * w.coerceAtMost(h) * (0.85f + pulse * 0.15f)
            val color = palette[orb.colorIdx]

            // Outer glow
            drawCircle(
                color = color.copy(alpha = pulse * 0.05f * orbAlphaFactor),
                radius = radius * 1.8f,
                center = Offset(cx, cy),
            )
            // Both halos vanish when pulse is 0, while the core ring below keeps a constant alpha.
            drawCircle(
                color = color.copy(alpha = pulse * 0.09f * orbAlphaFactor),
                radius = radius * 1.3f,
                center = Offset(cx, cy),
            )
            // Core ring
            drawCircle(
                color = color.copy(alpha = 0.5f * orbAlphaFactor),
                radius = radius,
                center = Offset(cx, cy),
                style = Stroke(width = 2f),
            )
        }
    }
}
