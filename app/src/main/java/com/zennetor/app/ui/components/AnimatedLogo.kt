/*
 * Draws an animated snake-and-food emblem on a square Canvas driven by one infinite transition. A
 * linear wave value restarts from 0 to 1 every 2.4 s; it moves a sine ripple along an 11-segment
 * snake and bobs the food. A glow value runs 0.6 to 1 and back every 1.5 s and scales the alpha of
 * the halo rings and segment glows. All geometry sits on a 14-cell grid taken from the canvas
 * width, so the drawing scales with the size parameter.
 */
package com.zennetor.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.sin

@Composable
fun AnimatedSnakeLogo(
    modifier: Modifier = Modifier,
    size: Dp = 140.dp,
    primaryColor: Color = Color(0xFF00F0FF),
    secondaryColor: Color = Color(0xFFFF00E5)
) {
    val transition = rememberInfiniteTransition(label = "logo-transition")
    val wave by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "logo-wave"
    )
    val glow by transition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "logo-glow"
    )

    Canvas(modifier = modifier.size(size)) {
        val w = this.size.width
        val h = this.size.height
        // The width splits into 14 cells, so at the default 140.dp each cell is 10 dp, and every
        // position and radius below is given in cells.
        val cellSize = w / 14f
        val logoCenter = Offset(w / 2f, h / 2f)

        // Outer glow ring
        drawCircle(
            color = primaryColor.copy(alpha = 0.08f * glow),
            radius = w / 1.6f,
            center = logoCenter
        )
        drawCircle(
            color = primaryColor.copy(alpha = 0.12f * glow),
            radius = w / 2.4f,
            center = logoCenter
        )

        // Snake path with wave motion
        val segmentCount = 11
        val snakeSegments = (0 until segmentCount).map { i ->
            val gx = (i + 3).coerceAtMost(13)
            // The phase steps 0.7 radians per segment, and wave * 6 shifts it during each cycle,
            // so the ripple travels along the body, swinging 1.6 cells around row 6; for example,
            // i = 0 and wave = 0 give sin(0) = 0, which is row 6.
            val waveOffset = sin((i + wave * 6) * 0.7).toFloat() * 1.6f
            val gy = 6f + waveOffset
            Offset(gx * cellSize, gy * cellSize)
        }

        // Glow behind every segment
        snakeSegments.forEach { pos ->
            drawCircle(
                color = primaryColor.copy(alpha = 0.35f * glow),
                radius = cellSize * 0.75f,
                center = pos
            )
        }

        // Head
        val head = snakeSegments.last()
        // The last segment is the head, a solid circle slightly larger than the 0.48-cell body
        // segments.
        drawCircle(
            color = primaryColor,
            radius = cellSize * 0.55f,
            center = head
        )
        drawCircle(
            color = Color.White.copy(alpha = 0.7f),
            radius = cellSize * 0.22f,
            center = Offset(head.x - cellSize * 0.18f, head.y - cellSize * 0.18f)
        )

        // Body segments, drawn from the neck back to the tail
        for (index in snakeSegments.lastIndex - 1 downTo 0) {
            val pos = snakeSegments[index]
            // Colors alternate by index parity, so even segments use primaryColor and odd ones use
            // secondaryColor.
            val baseColor = if (index % 2 == 0) primaryColor else secondaryColor
            drawCircle(
                color = baseColor.copy(alpha = 0.85f),
                radius = cellSize * 0.48f,
                center = pos
            )
        }

        // Food
        val foodPhase = ((sin(wave * 6.28 * 1.5).toFloat() + 1f) / 2f)
        // The food sits at grid cell (2, 9) and drifts down by at most 0.1 cell.
        val foodPos = Offset(2 * cellSize, 9 * cellSize + cellSize * foodPhase * 0.1f)
        // Layers are a translucent halo, then a solid core, then a white highlight offset toward
        // the top-left.
        drawCircle(
            color = secondaryColor.copy(alpha = 0.6f),
            radius = cellSize * 0.9f,
            center = foodPos
        )
        drawCircle(
            color = secondaryColor,
            radius = cellSize * 0.55f,
            center = foodPos
        )
        drawCircle(
            color = Color.White,
            radius = cellSize * 0.18f,
            center = Offset(foodPos.x - cellSize * 0.18f, foodPos.y - cellSize * 0.18f)
        )
    }
}
