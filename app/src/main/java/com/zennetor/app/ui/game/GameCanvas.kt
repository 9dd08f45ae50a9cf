package com.zennetor.app.ui.game

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import com.zennetor.app.domain.model.Food
import com.zennetor.app.domain.model.GridPos
import com.zennetor.app.domain.model.Particle
import com.zennetor.app.domain.model.Theme
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Renders the board, food, particles and snake.
 *
 * It reads the [GameViewModel]'s engine state directly during the draw phase, so
 * per-frame animation does not recompose Compose UI.
 *
 * All drawing happens in this ONE [Canvas] callback, reusing remembered [Path] objects.
 */
@Composable
fun GameCanvas(
    viewModel: GameViewModel,
    modifier: Modifier = Modifier,
) {
    // Scratch geometry reused every frame to avoid allocation. remember keys them to the composition.
    val ribbonPath = remember { Path() }
    val starPath = remember { Path() }

    Box(modifier = modifier.fillMaxSize().background(Color.Transparent), contentAlignment = Alignment.TopStart) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Reading frameTick registers this draw object for redraw whenever the game loop invalidates.
            val tick = viewModel.frameTick
            val ui = viewModel.uiState
            // Skips drawing until layout values such as cellPx and board offsets exist; the tick
            // is read above this return so the redraw subscription is registered even on skipped
            // frames.
            if (!ui.initialised || tick < 0L) return@Canvas

            val theme = ui.theme
            // The snapshot is taken once per frame so food and snake come from the same engine
            // state.
            val snap = viewModel.engineSnapshot()
            val cellPx = ui.cellPx
            val offsetX = ui.boardOffsetX
            val offsetY = ui.boardOffsetY
            val cols = ui.cols
            val rows = ui.rows
            val t = viewModel.pulsePhase()

            // -------- Themed grid backdrop behind the board --------
            drawBackdrop(cols, rows, cellPx, offsetX, offsetY, theme)

            // -------- Glowing border frame --------
            drawBorder(cols, rows, cellPx, offsetX, offsetY, theme)

            // -------- Food with pulse + rotating spike ring --------
            drawFood(snap.food, cellPx, offsetX, offsetY, theme, t)

            // -------- Particles --------
            val particles = viewModel.particles()
            // An index loop is used instead of an iterator to avoid allocating one on every frame.
            var i = 0
            val n = particles.size
            while (i < n) {
                drawParticle(particles[i], starPath)
                i++
            }

            // -------- Snake: neon ribbon + glossy interpolated body --------
            drawSnake(snap.snake.body, cellPx, offsetX, offsetY, theme, t, ribbonPath)
        }
    }
}

/** Board fill in the theme's grid color plus faint grid lines. */
private fun DrawScope.drawBackdrop(cols: Int, rows: Int, cellPx: Float, ox: Float, oy: Float, theme: Theme) {
    val boardW = cols * cellPx
    val boardH = rows * cellPx

    // Board fill in the theme's grid color.
    drawRect(
        color = theme.gridColor,
        topLeft = Offset(ox, oy),
        size = Size(boardW, boardH),
    )

    // Grid lines at 0.4 alpha.
    val gridColor = theme.gridAccent.copy(alpha = 0.4f)
    // Starts at 1 and stops before cols so only interior lines are drawn; the outer edges are left
    // to the border frame.
    var c = 1
    while (c < cols) {
        val x = ox + c * cellPx
        drawLine(gridColor, Offset(x, oy), Offset(x, oy + boardH), strokeWidth = 1f)
        c++
    }
    var r = 1
    while (r < rows) {
        val y = oy + r * cellPx
        drawLine(gridColor, Offset(ox, y), Offset(ox + boardW, y), strokeWidth = 1f)
        r++
    }
}

/** Outer-glow border frame around the board edges. */
private fun DrawScope.drawBorder(cols: Int, rows: Int, cellPx: Float, ox: Float, oy: Float, theme: Theme) {
    val boardW = cols * cellPx
    val boardH = rows * cellPx

    // A couple of stroke passes at decreasing alpha/width to fake an outer glow.
    for (i in 0..1) {
        // Pass 0 uses width 4 at alpha 0.25 and pass 1 width 8 at alpha 0.15; the rect is grown by
        // the width on each side so the wider, fainter stroke sits further out.
        val sw = 4f + i * 4f
        val a = (0.25f - i * 0.10f)
        drawRect(
            color = theme.accentPrimary.copy(alpha = a),
            topLeft = Offset(ox - sw, oy - sw),
            size = Size(boardW + sw * 2, boardH + sw * 2),
            style = Stroke(width = sw),
        )
    }
    // Solid crisp border on top.
    drawRect(
        color = theme.accentPrimary,
        topLeft = Offset(ox, oy),
        size = Size(boardW, boardH),
        style = Stroke(width = 2.5f),
    )
}

/** Food orb: pulsing radial glow + rotating spike ring for special variants, variant-colored. */
private fun DrawScope.drawFood(food: Food, cellPx: Float, ox: Float, oy: Float, theme: Theme, t: Float) {
    val cx = ox + food.pos.x * cellPx + cellPx / 2f
    val cy = oy + food.pos.y * cellPx + cellPx / 2f
    val baseR = cellPx * 0.32f
    // Smooth pulse 0.85..1.0 using the frame ticker.
    val pulse = 0.85f + 0.15f * (0.5f + 0.5f * sin(t * 4f))
    val r = baseR * pulse

    val glow: Color
    val core: Color
    when (food.variant) {
        Food.Variant.Normal -> { glow = theme.foodGlow; core = theme.foodCore }
        else -> { glow = Color(food.variant.glowColor); core = Color(food.variant.coreColor) }
    }

    // Radial glow (3 concentric soft discs).
    drawCircle(color = glow.copy(alpha = 0.10f), radius = r * 3f, center = Offset(cx, cy))
    drawCircle(color = glow.copy(alpha = 0.20f), radius = r * 2f, center = Offset(cx, cy))
    drawCircle(color = glow.copy(alpha = 0.70f), radius = r * 1.3f, center = Offset(cx, cy))
    // Core orb.
    drawCircle(color = core, radius = r, center = Offset(cx, cy))
    // Specular highlight for glossiness.
    drawCircle(
        color = Color.White.copy(alpha = 0.85f),
        radius = r * 0.32f,
        center = Offset(cx - r * 0.32f, cy - r * 0.32f),
    )

    // Normal food stops after the orb and highlight; only other variants get the spike ring.
    if (food.variant == Food.Variant.Normal) return

    // Rotating spike ring (only for non-normal variants).
    val spikes = 4
    val outerR = r * 1.9f
    // Spins 90 degrees per unit of t; the modulo keeps the angle within 0..360 as t grows.
    val rot = (t * 90f) % 360f
    rotate(rot, pivot = Offset(cx, cy)) {
        var s = 0
        while (s < spikes) {
            // Four 45 degree arcs spaced 90 degrees apart leave equal gaps, so the ring looks the
            // same after every quarter turn.
            val startAngle = s * 90f
            drawArc(
                color = glow.copy(alpha = 0.9f),
                startAngle = startAngle,
                sweepAngle = 45f,
                useCenter = false,
                topLeft = Offset(cx - outerR, cy - outerR),
                size = Size(outerR * 2, outerR * 2),
                style = Stroke(width = 2.5f),
            )
            s++
        }
    }
}

/**
 * The signature snake: a neon ribbon through the segment centers plus a glossy,
 * head-to-tail color-interpolated body.
 */
private fun DrawScope.drawSnake(
    body: List<GridPos>,
    cellPx: Float,
    ox: Float,
    oy: Float,
    theme: Theme,
    t: Float,
    ribbonPath: Path,
) {
    if (body.isEmpty()) return
    val n = body.size
    // The body is non-empty here, so the coercion only matters if the guard above is removed; it
    // keeps the reciprocal finite.
    val invN = 1f / n.coerceAtLeast(1)

    // Glow halo (drawn first so the body sits on top of it). Visit tail→head.
    run {
        // Tail first so the halos nearer the head are painted over those further back.
        var i = n - 1
        while (i >= 0) {
            val p = body[i]
            val cx = ox + p.x * cellPx + cellPx / 2f
            val cy = oy + p.y * cellPx + cellPx / 2f
            // The fraction runs from 0 at the head up to (n-1)/n at the tail, so the tail color is
            // approached but not fully reached; with n = 4 the last segment is 0.75 of the way.
            val tailFrac = i * invN
            val segColor = lerpColor(theme.snakeHead, theme.snakeTail, tailFrac)
            drawCircle(color = segColor.copy(alpha = 0.10f), radius = cellPx * 0.90f, center = Offset(cx, cy))
            drawCircle(color = segColor.copy(alpha = 0.18f), radius = cellPx * 0.62f, center = Offset(cx, cy))
            i--
        }
    }

    // Neon ribbon: a single stroked path through the snake centers (body color).
    // A jump larger than 1.5 cells (e.g. wrapping) starts a new sub-path.
    ribbonPath.rewind()
    var prevX = 0f
    var prevY = 0f
    var first = true
    val maxJump = cellPx * 1.5f
    var i = 0
    while (i < n) {
        val p = body[i]
        val cx = ox + p.x * cellPx + cellPx / 2f
        val cy = oy + p.y * cellPx + cellPx / 2f
        if (first) {
            ribbonPath.moveTo(cx, cy)
            first = false
        } else {
            val dx = abs(cx - prevX)
            val dy = abs(cy - prevY)
            // Either axis jumping more than 1.5 cells ends the segment without a connecting line;
            // with cellPx = 20, a step of 30px or less joins, while a wrap across a 20-column
            // board (about 380px) starts a new sub-path.
            if (dx > maxJump || dy > maxJump) ribbonPath.moveTo(cx, cy) else ribbonPath.lineTo(cx, cy)
        }
        prevX = cx
        prevY = cy
        i++
    }
    drawPath(
        path = ribbonPath,
        color = theme.snakeBody.copy(alpha = 0.85f),
        style = Stroke(width = cellPx * 0.55f),
    )

    // Gradient-filled body segments tail→head, on top of the ribbon.
    i = n - 1
    while (i >= 0) {
        val p = body[i]
        val cx = ox + p.x * cellPx + cellPx / 2f
        val cy = oy + p.y * cellPx + cellPx / 2f
        val tailFrac = i * invN
        val segColor = lerpColor(theme.snakeHead, theme.snakeTail, tailFrac)
        val radius = cellPx * 0.40f
        drawCircle(color = segColor, radius = radius, center = Offset(cx, cy))
        i--
    }

    // Head: pulsing glow + bright core + specular eye highlight, always on top.
    val head = body.first()
    val hx = ox + head.x * cellPx + cellPx / 2f
    val hy = oy + head.y * cellPx + cellPx / 2f
    // Pulse swings 0.92..1.0 at angular rate 5 per unit of t, slightly faster and subtler than the
    // food pulse.
    val headPulse = 0.92f + 0.08f * (0.5f + 0.5f * sin(t * 5f))
    drawCircle(color = theme.snakeHead, radius = cellPx * 0.48f * headPulse, center = Offset(hx, hy))
    drawCircle(
        color = Color.White.copy(alpha = 0.85f),
        radius = cellPx * 0.16f,
        center = Offset(hx - cellPx * 0.15f, hy - cellPx * 0.15f),
    )
    // Smaller, fainter second highlight.
    drawCircle(
        color = Color.White.copy(alpha = 0.45f),
        radius = cellPx * 0.10f,
        center = Offset(hx + cellPx * 0.15f, hy + cellPx * 0.10f),
    )
}

/** Draws a single particle according to its [Particle.shape]. */
private fun DrawScope.drawParticle(p: Particle, starPath: Path) {
    val a = p.alpha
    // Fully faded particles are skipped instead of issuing a transparent draw.
    if (a <= 0f) return
    when (p.shape) {
        Particle.Shape.Circle -> {
            drawCircle(color = p.color.copy(alpha = a), radius = p.size, center = Offset(p.x, p.y))
        }
        Particle.Shape.Square -> {
            rotate(p.rotation, pivot = Offset(p.x, p.y)) {
                drawRect(
                    color = p.color.copy(alpha = a),
                    topLeft = Offset(p.x - p.size, p.y - p.size),
                    size = Size(p.size * 2, p.size * 2),
                )
            }
        }
        Particle.Shape.Star -> {
            // The star's outer radius is twice the particle size and the inner radius equals it.
            drawStar(p.x, p.y, p.size * 2f, p.size, p.rotation, p.color.copy(alpha = a), starPath)
        }
        Particle.Shape.Ring -> {
            drawCircle(
                color = p.glowColor.copy(alpha = a * 0.8f),
                radius = p.size,
                center = Offset(p.x, p.y),
                style = Stroke(width = 3f),
            )
        }
    }
}

/** Five-pointed star polygon, rotated by [rotationDeg]. Reuses [path] to avoid allocation. */
private fun DrawScope.drawStar(
    cx: Float,
    cy: Float,
    outerR: Float,
    innerR: Float,
    rotationDeg: Float,
    color: Color,
    path: Path,
) {
    path.rewind()
    // Particle rotation is in degrees while cos and sin expect radians.
    val rot = rotationDeg * (PI.toFloat() / 180f)
    val points = 5
    val total = points * 2
    for (j in 0 until total) {
        val r = if (j % 2 == 0) outerR else innerR
        // Vertices alternate outer and inner radius every PI/5 radians, giving ten points for five
        // spikes.
        val ang = rot + j * (PI.toFloat() / points)
        val px = cx + cos(ang) * r
        val py = cy + sin(ang) * r
        if (j == 0) path.moveTo(px, py) else path.lineTo(px, py)
    }
    path.close()
    drawPath(path, color = color)
}

/** Linear color interpolation between two colors at parameter [t] in 0..1. */
private fun lerpColor(a: Color, b: Color, t: Float): Color {
    // Clamping keeps each channel between the two input colors even if t falls outside 0..1.
    val tt = t.coerceIn(0f, 1f)
    return Color(
        red = a.red + (b.red - a.red) * tt,
        green = a.green + (b.green - a.green) * tt,
        blue = a.blue + (b.blue - a.blue) * tt,
        alpha = a.alpha + (b.alpha - a.alpha) * tt,
    )
}
