/*
 * Draws a full-screen pause layer: a vertical gradient backdrop with a centred column holding a
 * pulsing title, a tagline and two NeonButton actions. The caller owns the paused state; this
 * composable only reports taps through onResume and onQuit, and its only state is the pulse
 * animation.
 */
package com.zennetor.app.ui.game

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zennetor.app.ui.components.NeonButton

/**
 * The accent colour defaults to the theme primary and is reused for the title, the resume button's
 * accentColor and the quit button's secondaryAccent, so one argument recolours the whole overlay.
 */
@Composable
fun PauseOverlay(
    onResume: () -> Unit,
    onQuit: () -> Unit,
    accent: Color = MaterialTheme.colorScheme.primary,
) {
    val transition = rememberInfiniteTransition(label = "pause-pulse")
    // pulse runs linearly from 0.7 to 1 in 1500 ms and back again, so one full fade cycle lasts 3
    // s and repeats for as long as the overlay is composed.
    val pulse by transition.animateFloat(
        0.7f, 1f,
        animationSpec = infiniteRepeatable(tween(1500, easing = LinearEasing), RepeatMode.Reverse),
        label = "pause-pulse-v",
    )
    // fillMaxSize makes the box cover its whole parent, and contentAlignment centres the column on
    // both axes.
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xCC02040A),
                        Color(0xDD050810),
                        Color(0xCC02040A),
                    )
                )
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reading pulse inside the graphicsLayer lambda keeps the per-frame alpha change in
            // the drawing phase instead of recomposing the Text every frame.
            Text("PAUSE", style = MaterialTheme.typography.displayLarge, fontSize = 64.sp,
                fontWeight = FontWeight.Black, letterSpacing = 8.sp, color = accent,
                modifier = Modifier.graphicsLayer { this.alpha = pulse })
            Text("Le grid t'attend.", fontSize = 14.sp, fontWeight = FontWeight.Medium,
                letterSpacing = 2.sp, color = MaterialTheme.colorScheme.onBackground.copy(0.65f),
                textAlign = TextAlign.Center, modifier = Modifier.alpha(0.85f))
            // Spacers add to the 20 dp spacedBy gap: 20 + 12 + 20 gives 52 dp above the resume
            // button, and 20 + 4 + 20 gives 44 dp between the two buttons.
            Spacer(Modifier.height(12.dp))
            NeonButton(
                "Reprendre", Icons.Filled.PlayArrow, onResume,
                accentColor = accent,
                secondaryAccent = MaterialTheme.colorScheme.secondary,
            )
            Spacer(Modifier.height(4.dp))
            NeonButton(
                "Quitter", onClick = onQuit,
                accentColor = Color(0xFFFF3366),
                secondaryAccent = accent,
            )
        }
    }
}
