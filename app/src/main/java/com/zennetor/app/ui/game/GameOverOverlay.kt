/*
 * Draws the end-of-game screen: a full-screen box over a dark radial gradient holding a pulsing
 * title, a score card and three buttons. Every value shown and both the replay and quit callbacks
 * come from the caller, and the overlay keeps no game state of its own. The one action handled
 * here is sharing: it logs the tap, builds a text from won, score and difficultyName, and hands it
 * to the system chooser through an ACTION_SEND intent. Any share failure is logged and not
 * rethrown. A single infinite transition drives the opacity of every title line.
 */
package com.zennetor.app.ui.game

import android.content.Intent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zennetor.app.ui.components.NeonButton
import com.zennetor.app.util.AppLogger

/**
 * Overlay de fin de partie : plein écran semi-transparent avec carte glassmorphism
 * (bordure accent, eyebrow "SCORE", score géant, méta partie, badge nouveau record)
 * et actions Rejouer / Partager / Menu.
 */
@Composable
fun GameOverOverlay(
    score: Int,
    bestScore: Int,
    isNewHighScore: Boolean,
    won: Boolean,
    elapsedSec: Int,
    difficultyName: String,
    onReplay: () -> Unit,
    onQuit: () -> Unit,
    accent: Color = MaterialTheme.colorScheme.primary,
    secondary: Color = MaterialTheme.colorScheme.secondary,
) {
    // Pulsation douce du titre.
    val infinite = rememberInfiniteTransition(label = "go-pulse")
    // Runs from 0.75 to 1 over 900 ms, then back again because of Reverse, so one full pulse takes
    // 1.8 s. The alpha never drops below 0.75, so the title stays readable throughout.
    val goPulse by infinite.animateFloat(
        initialValue = 0.75f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Reverse),
        label = "go-pulse-v",
    )
    // Read during composition because the share onClick lambda runs outside composition, where
    // CompositionLocals cannot be read. This Context is the one later used to start the chooser.
    val context = LocalContext.current
    // fillMaxSize with a background covers whatever is drawn beneath the overlay, and the content
    // is centred in both directions.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    listOf(
                        Color(0xEE050810),
                        Color(0xF002040A),
                    )
                )
            ),
        contentAlignment = Alignment.Center,
    ) {
        // spacedBy inserts 14 dp between every child, so the explicit Spacers add to it. For
        // example, the 8 dp Spacer after the title gives 14 + 8 + 14 = 36 dp between the title and
        // the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Titre : "GAME OVER" ou "VICTOIRE", avec pulsation d'opacité.
            if (won) {
                // The won branch shows a single accent-coloured word followed by a trophy.
                Text(
                    text = "VICTOIRE",
                    style = MaterialTheme.typography.displayLarge,
                    color = accent,
                    fontSize = 52.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 6.sp,
                    modifier = Modifier.graphicsLayer { alpha = goPulse },
                )
                // Has no graphicsLayer, so the trophy stays fully opaque while the word above it
                // pulses.
                Text(text = "🏆", fontSize = 44.sp)
            } else {
                // The loss title is split over two Text lines, GAME in secondary and OVER in
                // accent. Both read the same goPulse, so they fade in step.
                Text(
                    text = "GAME",
                    style = MaterialTheme.typography.displayLarge,
                    color = secondary,
                    fontSize = 60.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 4.sp,
                    modifier = Modifier.graphicsLayer { alpha = goPulse },
                )
                Text(
                    text = "OVER",
                    style = MaterialTheme.typography.displayLarge,
                    color = accent,
                    fontSize = 60.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 8.sp,
                    modifier = Modifier.graphicsLayer { alpha = goPulse },
                )
            }

            Spacer(Modifier.height(8.dp))

            // Carte glassmorphism : bordure accent, padding 24.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color.White.copy(alpha = 0.04f))
                    .border(
                        width = 1.5.dp,
                        color = accent.copy(alpha = 0.7f),
                        shape = RoundedCornerShape(20.dp),
                    )
                    .padding(24.dp),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        "SCORE",
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 3.sp,
                    )
                    // Shown through a plain toString(), with no digit grouping.
                    Text(
                        score.toString(),
                        color = accent,
                        style = MaterialTheme.typography.displaySmall,
                        fontSize = 56.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 2.sp,
                    )
                    Spacer(Modifier.height(8.dp))
                    // Minutes are elapsedSec / 60 and are not capped at hours, and seconds are
                    // zero-padded to two digits. For example, 125 gives "2:05" and 3725 gives
                    // "62:05". bestScore is printed as given, whatever isNewHighScore says.
                    Text(
                        "Meilleur : $bestScore   ·   ${elapsedSec / 60}:${(elapsedSec % 60).toString().padStart(2, '0')}",
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.75f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 1.sp,
                        textAlign = TextAlign.Center,
                    )
                    // Whether the badge shows depends only on the caller's flag. This overlay
                    // never compares score with bestScore itself.
                    if (isNewHighScore) {
                        // Inside the branch, so the card gains no extra gap when there is no
                        // badge.
                        Spacer(Modifier.height(10.dp))
                        // Badge pilule "nouveau record".
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(accent.copy(alpha = 0.18f))
                                .border(1.dp, accent, RoundedCornerShape(50))
                                .padding(horizontal = 14.dp, vertical = 6.dp),
                        ) {
                            Text(
                                "★ NOUVEAU RECORD ★",
                                color = accent,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 2.sp,
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))

            // Rejouer uses accent as its primary colour. Partager below swaps the two colours, so it
            // stands apart from it.
            NeonButton(
                text = "Rejouer",
                icon = Icons.Filled.Refresh,
                onClick = onReplay,
                accentColor = accent,
                secondaryAccent = secondary,
            )
            // Together with the column's 14 dp spacing, this gives 16 dp between consecutive
            // buttons.
            Spacer(Modifier.height(2.dp))
            NeonButton(
                text = "Partager",
                icon = Icons.Filled.Share,
                onClick = {
                    AppLogger.userAction("game.over.share", "score=$score")
                    try {
                        // The message depends on won, and both variants embed the score and the
                        // difficulty name.
                        val text = if (won) {
                            "🏆 J'ai TERMINÉ ZenneTor en $difficultyName " +
                                "avec $score points !"
                        } else {
                            "🐍⚡ $score points sur ZenneTor " +
                                "($difficultyName) — bats mon record !"
                        }
                        // A text/plain ACTION_SEND carrying the message in EXTRA_TEXT, so any app
                        // that accepts plain text can receive it.
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, text)
                        }
                        // The chooser makes the user pick a target app. If no activity can handle
                        // the intent, startActivity throws, and the catch below handles it.
                        context.startActivity(
                            Intent.createChooser(intent, "Partager le score"),
                        )
                    } catch (t: Throwable) {
                        // Catching Throwable keeps the overlay on screen: the failure is only
                        // logged, and the user sees no message.
                        AppLogger.error("GameOverOverlay", "Share failed", t)
                    }
                },
                accentColor = secondary,
                secondaryAccent = accent,
            )
            Spacer(Modifier.height(2.dp))
            // Uses a fixed colour instead of the theme accent, so the menu button looks the same
            // under any colour scheme while the other two follow accent and secondary.
            NeonButton(
                text = "Menu principal",
                onClick = onQuit,
                accentColor = Color(0xFFFF3366),
                secondaryAccent = accent,
            )
        }
    }
}
