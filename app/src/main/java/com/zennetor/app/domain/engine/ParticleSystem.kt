/*
 * Keeps one mutable list of Particle objects that the spawn methods append bursts to and that
 * update advances, ages and prunes. Eating adds a radial burst plus one expanding ring, death adds
 * a burst at every given segment position, and the trail adds two faint drifting dots. Callers
 * read particles as a live view of that same list, so they see each spawn and removal as it
 * happens. update should run once per frame with the elapsed time, because dt both drains life and
 * scales every velocity and growth rate.
 */
package com.zennetor.app.domain.engine

import androidx.compose.ui.graphics.Color
import com.zennetor.app.domain.model.Particle
import com.zennetor.app.domain.model.Particle.Shape
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/** Lightweight particle system for visual effects. */
class ParticleSystem(private val random: Random = Random.Default) {

    /**
     * The capacity of 256 is reserved up front, so a typical eat burst of 25 particles never
     * triggers an early resize.
     */
    private val _particles = ArrayList<Particle>(256)
    /**
     * This is the backing list, not a copy, so iterating it while a spawn or update call changes
     * it would throw ConcurrentModificationException.
     */
    val particles: List<Particle> get() = _particles
    val isNotEmpty: Boolean get() = _particles.isNotEmpty()

    fun clear() { _particles.clear() }

    /**
     * Each particle flies in a random direction (0 to 2π radians) at 80–360 units per dt and lives
     * 0.5–1.0. With the default intensity of 24, the burst adds 25 particles, counting the ring.
     */
    fun spawnEat(cx: Float, cy: Float, baseColor: Color, glowColor: Color, intensity: Int = 24) {
        repeat(intensity) {
            val a = random.nextFloat() * 6.2831855f
            val speed = 80f + random.nextFloat() * 280f
            val life = 0.5f + random.nextFloat() * 0.5f
            _particles.add(
                Particle(
                    x = cx, y = cy,
                    vx = cos(a) * speed, vy = sin(a) * speed,
                    life = life, maxLife = life,
                    size = 2f + random.nextFloat() * 3.5f,
                    color = baseColor, glowColor = glowColor,
                    shape = if (random.nextFloat() < 0.3f) Shape.Star else Shape.Circle,
                    rotation = random.nextFloat() * 360f,
                    rotationSpeed = (random.nextFloat() - 0.5f) * 720f,
                )
            )
        }
        // expanding ring
        spawnRing(cx, cy, glowColor)
    }

    /**
     * Each segment gets 18 square particles, so a 10-segment snake adds 180. The -60 on vy gives
     * them an initial push against gravity.
     */
    fun spawnDeath(segmentsPx: List<Pair<Float, Float>>, baseColor: Color, glowColor: Color) {
        segmentsPx.forEach { (x, y) ->
            repeat(18) {
                val a = random.nextFloat() * 6.2831855f
                val speed = 60f + random.nextFloat() * 320f
                val life = 0.8f + random.nextFloat() * 1.4f
                _particles.add(
                    Particle(
                        x = x, y = y,
                        vx = cos(a) * speed, vy = sin(a) * speed - 60f,
                        life = life, maxLife = life,
                        size = 2f + random.nextFloat() * 5f,
                        color = baseColor, glowColor = glowColor,
                        shape = Shape.Square,
                        rotation = random.nextFloat() * 360f,
                        rotationSpeed = (random.nextFloat() - 0.5f) * 360f,
                    )
                )
            }
        }
    }

    /**
     * Each dot is jittered up to ±3 around the point and lives only 0.3–0.6, so a trail fades
     * quickly.
     */
    fun spawnTrail(x: Float, y: Float, color: Color, glowColor: Color) {
        repeat(2) {
            val a = random.nextFloat() * 6.2831855f
            val speed = 20f + random.nextFloat() * 60f
            val life = 0.3f + random.nextFloat() * 0.3f
            _particles.add(
                Particle(
                    x = x + (random.nextFloat() - 0.5f) * 6f,
                    y = y + (random.nextFloat() - 0.5f) * 6f,
                    vx = cos(a) * speed, vy = sin(a) * speed,
                    life = life, maxLife = life,
                    size = 1f + random.nextFloat() * 2f,
                    color = color, glowColor = glowColor,
                    shape = Shape.Circle,
                    rotationSpeed = 0f,
                )
            )
        }
    }

    /**
     * The ring has no velocity and only grows in update, for example from size 6 to about 132 over
     * its 0.45 life.
     */
    private fun spawnRing(cx: Float, cy: Float, glowColor: Color) {
        val life = 0.45f
        _particles.add(
            Particle(
                x = cx, y = cy, vx = 0f, vy = 0f,
                life = life, maxLife = life,
                size = 6f,
                color = glowColor, glowColor = glowColor,
                shape = Shape.Ring,
                rotation = 0f,
                rotationSpeed = 0f,
            )
        )
    }

    fun update(dt: Float) {
        if (_particles.isEmpty()) return
        val gravity = 120f
        val iterator = _particles.iterator()
        while (iterator.hasNext()) {
            val p = iterator.next()
            p.life -= dt
            // The removal goes through the iterator, which is the only way to delete from an
            // ArrayList mid-traversal. An expired particle is dropped before it moves.
            if (p.life <= 0f) { iterator.remove(); continue }
            p.x += p.vx * dt
            p.y += p.vy * dt
            // gravity and slight horizontal damping
            p.vy += gravity * dt
            // With dt of 0.016, the factor is 0.9904. The clamp keeps vx from flipping sign when
            // dt exceeds about 1.67.
            p.vx *= (1f - 0.6f * dt).coerceAtLeast(0f)
            p.rotation += p.rotationSpeed * dt
            if (p.shape == Shape.Ring) p.size += 280f * dt
        }
    }
}
