/*
 * Runs a grid snake game. It owns the snake, food, score, lives, combo and power-up timers, and
 * reports what happened through an event queue that the caller drains. Time advances through two
 * entry points. updatePerFrame moves the clock, particles and timers every frame, while tick moves
 * the snake one cell and resolves walls, self-collision, growth and eating in that order.
 * resizeBoard turns pixel dimensions into columns, rows and a cell size, which also position the
 * particle effects. Direction input is buffered up to two turns, and each tick uses one.
 */
package com.zennetor.app.domain.engine

import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Direction
import com.zennetor.app.domain.model.Food
import com.zennetor.app.domain.model.GridPos
import com.zennetor.app.domain.model.Particle
import com.zennetor.app.domain.model.PowerUp
import com.zennetor.app.domain.model.Snake
import com.zennetor.app.domain.model.Theme
import kotlin.random.Random

/**
 * Core game engine in pure Kotlin.
 *
 * Holds all game rules; callers schedule [tick]s, feed it input and
 * render its [GameSnapshot].
 */
class GameEngine(
    private val difficulty: Difficulty,
    val theme: Theme,
    private val random: Random = Random.Default,
) {
    // --- Grid & board geometry (px) ------------------------------------
    private var cols: Int = 24
    private var rows: Int = 40
    /**
     * cellSize and boardOffset are set only by resizeBoard, and cellCenterPx uses them to turn
     * grid cells into pixel positions for particles.
     */
    var cellSize: Float = 32f; private set
    var boardOffset: Pair<Float, Float> = 0f to 0f; private set

    // --- State ----------------------------------------------------------
    private var snake: Snake = centeredSnake()
    /**
     * This must come after snake's initializer because spawnFood reads snake.occupied to keep food
     * off the body.
     */
    private var food: Food = spawnFood()
    private var score: Int = 0
    private var lives: Int = 3
    var isPaused: Boolean = false; private set
    var isGameOver: Boolean = false; private set
    private var isWon: Boolean = false

    private var elapsedMs: Long = 0L
    /**
     * Base tick interval that speed-ups shrink; SLOW_MO scales only the value returned by
     * currentStepMs(), so expiry needs no restore.
     */
    private var currentStepMs: Long = difficulty.initialStepMs
    private var foodEatenSinceSpeedUp: Int = 0
    private var pulsePhase: Float = 0f
    private var combo: Int = 1
    /**
     * With the sentinel -5001, the first eat at elapsedMs 0 sees a gap of 5001 ms, which is past
     * the window, so combo starts at 1.
     */
    private var lastEatElapsedMs: Long = NO_PREVIOUS_EAT

    // --- Power-ups & queue ----------------------------------------------
    private var activePowerUp: PowerUp? = null
    private var powerUpRemainingMs: Long = 0L
    private val inputQueue = ArrayDeque<Direction>(2)

    private var foodsEaten: Int = 0
    private var wallHits: Int = 0
    private var selfHits: Int = 0
    /**
     * Starts at 3 to match the three segments of centeredSnake.
     */
    private var maxLength: Int = 3
    private var speedRunnerAchieved: Boolean = false

    // --- Effects ---------------------------------------------------------
    private val particleSystem = ParticleSystem(random)
    val particles: List<Particle> get() = particleSystem.particles
    private val events = ArrayDeque<GameEvent>()
    /**
     * Counts moves so a trail particle spawns at the tail every third move.
     */
    private var moveCounter: Int = 0

    /**
     * Example: a 150 ms step under SLOW_MO returns 240 ms.
     */
    fun currentStepMs(): Long =
        if (activePowerUp == PowerUp.SLOW_MO) (currentStepMs * 1.6f).toLong() else currentStepMs

    fun pulsePhase(): Float = pulsePhase

    fun snapshot(): GameSnapshot = GameSnapshot(
        snake = snake, food = food, cols = cols, rows = rows,
        score = score, lives = lives, combo = combo,
        difficulty = difficulty, theme = theme,
        paused = isPaused, gameOver = isGameOver, won = isWon,
        elapsedMs = elapsedMs, activePowerUp = activePowerUp,
        powerUpRemainingMs = powerUpRemainingMs,
        foodsEaten = foodsEaten, wallHits = wallHits,
        selfHits = selfHits, maxLength = maxLength,
        speedRunnerAchieved = speedRunnerAchieved,
    )

    fun hasParticles(): Boolean = particleSystem.isNotEmpty

    /**
     * Returns events in the order they were queued and empties the queue, so each event is
     * delivered once.
     */
    fun drainEvents(): List<GameEvent> {
        if (events.isEmpty()) return emptyList()
        val out = events.toList()
        events.clear()
        return out
    }

    fun resizeBoard(widthPx: Float, heightPx: Float) {
        if (widthPx <= 0f || heightPx <= 0f) return
        // A lower target gives larger cells, so Hard has the coarsest grid.
        val targetCells = when (difficulty) {
            Difficulty.Easy -> 22; Difficulty.Normal -> 20; Difficulty.Hard -> 18
        }
        // Example: at 1080×1920 on Normal, max(53.3, 54) = 54 and min(54, 90, 96) = 54, which
        // gives 20 cols, 35 rows and offset (0, 15). The caps keep at least 12 columns and 20
        // rows.
        val size = maxOf(heightPx / 36f, widthPx / targetCells)
            .let { minOf(it, widthPx / 12f, heightPx / 20f) }
        cellSize = size
        cols = (widthPx / size).toInt().coerceAtLeast(12)
        rows = (heightPx / size).toInt().coerceAtLeast(20)
        boardOffset = ((widthPx - cols * size) / 2f) to ((heightPx - rows * size) / 2f)
        // The snake is re-placed before the food check, so any respawned food avoids the new body.
        if (snake.body.any { it.x >= cols || it.y >= rows }) snake = centeredSnake()
        if (food.pos.x >= cols || food.pos.y >= rows || snake.occupied.contains(food.pos)) {
            food = spawnFood()
        }
    }

    /** Queues a direction change; it must be a valid turn from the last queued direction. */
    fun setDirection(newDir: Direction) {
        if (isPaused || isGameOver) return
        if (newDir == Direction.None) return
        // Checking against the last queued turn lets two quick turns queue, for example Up then
        // Left while moving Right.
        val reference = inputQueue.lastOrNull() ?: snake.direction
        if (inputQueue.size < 2 && reference.canTurnTo(newDir)) inputQueue.addLast(newDir)
    }

    fun togglePause() { if (!isGameOver) isPaused = !isPaused }

    /**
     * Food is spawned last so it avoids the freshly centered snake.
     */
    fun reset() {
        snake = centeredSnake()
        score = 0; lives = 3
        isPaused = false; isGameOver = false; isWon = false
        elapsedMs = 0L; currentStepMs = difficulty.initialStepMs
        foodEatenSinceSpeedUp = 0; pulsePhase = 0f; combo = 1; lastEatElapsedMs = NO_PREVIOUS_EAT
        activePowerUp = null; powerUpRemainingMs = 0L
        inputQueue.clear()
        foodsEaten = 0; wallHits = 0; selfHits = 0
        maxLength = 3; speedRunnerAchieved = false; moveCounter = 0
        particleSystem.clear(); events.clear()
        food = spawnFood()
    }

    /** Per-frame update: particles, elapsed time, power-up timer and combo expiry. */
    fun updatePerFrame(dt: Float) {
        pulsePhase += dt
        particleSystem.update(dt)
        // Pulse and particles keep running after game over so the death effect plays out, while
        // the clock and timers freeze.
        if (isGameOver) return
        // dt is in seconds, and the conversion truncates to whole milliseconds.
        val dtMs = (dt * 1000f).toLong()
        elapsedMs += dtMs

        activePowerUp?.let { type ->
            powerUpRemainingMs -= dtMs
            // Clamping to 0 and clearing the power-up ensures PowerUpExpired is queued once.
            if (powerUpRemainingMs <= 0) {
                activePowerUp = null
                powerUpRemainingMs = 0
                events.addLast(GameEvent.PowerUpExpired(type))
            }
        }

        // Combo expiration
        if (combo > 1 && elapsedMs - lastEatElapsedMs > COMBO_WINDOW_MS) combo = 1
    }

    /** One logic step. */
    fun tick() {
        if (isPaused || isGameOver) return

        val queued = inputQueue.removeFirstOrNull()
        // A queued turn that is invalid against the current direction is dropped, and the snake
        // goes straight.
        val nextDir = if (queued != null && snake.direction.canTurnTo(queued)) queued else snake.direction
        snake = snake.copy(direction = nextDir, pendingDirection = nextDir)

        val nextHead = snake.head.translated(nextDir)

        // --- Collision: walls ----------------------------------------
        val wallHit = nextHead.x < 0 || nextHead.x >= cols || nextHead.y < 0 || nextHead.y >= rows
        // Adding cols or rows before the modulo maps -1 to the last index and cols or rows to 0.
        var newHead = nextHead
        if (wallHit) {
            if (activePowerUp == PowerUp.GHOST) {
                // wrap around
                newHead = GridPos((nextHead.x + cols) % cols, (nextHead.y + rows) % rows)
            } else {
                handleDeath(wallHit = true); return
            }
        }

        val eatsFood = newHead == food.pos
        val shielded = activePowerUp == PowerUp.SHIELD

        // --- Collision: self -----------------------------------------
        if (!shielded) {
            // Without eating, the tail leaves its cell this step, so the last segment is excluded.
            // For example, a 5-segment body checks indices 0–3, or 0–4 when eating.
            val bodyLimit = if (eatsFood) snake.body.size else snake.body.size - 1
            for (i in 0 until bodyLimit) {
                if (snake.body[i] == newHead) { handleDeath(wallHit = false); return }
            }
        }

        // --- Move ----------------------------------------------------
        snake = snake.withHead(newHead)
        if (!eatsFood) {
            snake = snake.withTrimmedTail()
        } else if (snake.length > maxLength) {
            maxLength = snake.length
        }

        moveCounter += 1
        if (moveCounter % 3 == 0) {
            val (px, py) = cellCenterPx(snake.body.last())
            particleSystem.spawnTrail(px, py, theme.particleColor, theme.foodGlow)
        }

        // eat runs after the move so the win check and the food spawn both see the new head.
        if (eatsFood) eat(newHead)
    }

    private fun eat(pos: GridPos) {
        foodsEaten += 1
        // Example: an eat at 3000 ms after one at 0 ms is within 5000 ms, so combo rises by one,
        // capped at 5; otherwise it resets to 1.
        combo = if (elapsedMs - lastEatElapsedMs <= COMBO_WINDOW_MS) (combo + 1).coerceAtMost(COMBO_MAX) else 1
        lastEatElapsedMs = elapsedMs

        val doubleScoreFactor = if (activePowerUp == PowerUp.DOUBLE_SCORE) 2 else 1
        // Example: pointsPerFood 10 with combo 3 and DOUBLE_SCORE gives 10×3×2 = 60.
        val points = (difficulty.pointsPerFood * combo * doubleScoreFactor)
        score += points
        events.addLast(GameEvent.Eat(points, pos, combo))

        // Once set, this stays true until reset.
        if (!speedRunnerAchieved && score >= 500 && elapsedMs < 2 * 60 * 1000L) {
            speedRunnerAchieved = true
        }

        // Apply special foods
        when (food.variant) {
            // Lives stay capped at 3, and a Bonus eaten at full lives adds nothing.
            Food.Variant.Bonus -> if (lives < 3) {
                lives += 1
                events.addLast(GameEvent.LifeGained)
            }
            // A new power-up replaces any active one and restarts the timer with the new duration.
            Food.Variant.Shield -> activatePowerUp(PowerUp.SHIELD)
            Food.Variant.DoubleScore -> activatePowerUp(PowerUp.DOUBLE_SCORE)
            Food.Variant.Ghost -> activatePowerUp(PowerUp.GHOST)
            Food.Variant.SlowMo -> activatePowerUp(PowerUp.SLOW_MO)
            else -> Unit
        }

        val (px, py) = cellCenterPx(pos)
        particleSystem.spawnEat(px, py, theme.particleColor, theme.foodGlow)

        // Progressive speed-up
        foodEatenSinceSpeedUp += 1
        if (foodEatenSinceSpeedUp >= difficulty.speedUpEvery) {
            foodEatenSinceSpeedUp = 0
            // Example: a 200 ms step with factor 0.9 becomes 180 ms. At minStepMs the value stops
            // changing, and no SpeedUp event is sent.
            val newStep = (currentStepMs * difficulty.speedUpFactor).toLong().coerceAtLeast(difficulty.minStepMs)
            if (newStep != currentStepMs) {
                currentStepMs = newStep
                events.addLast(GameEvent.SpeedUp(newStep))
            }
        }

        // When the board is full the game ends as won before spawnFood runs, since no free cell
        // would be left.
        if (snake.occupied.size >= cols * rows) {
            isWon = true; isGameOver = true
            events.addLast(GameEvent.Won)
            return
        }
        food = spawnFood()
    }

    /**
     * Sets the full duration that updatePerFrame counts down.
     */
    private fun activatePowerUp(type: PowerUp) {
        activePowerUp = type
        powerUpRemainingMs = type.durationMs
        events.addLast(GameEvent.PowerUpActivated(type))
    }

    /**
     * Places the head at the center facing Right, with two segments trailing to the left.
     */
    private fun centeredSnake(): Snake {
        val cx = cols / 2
        val cy = rows / 2
        return Snake(
            body = listOf(GridPos(cx, cy), GridPos(cx - 1, cy), GridPos(cx - 2, cy)),
            direction = Direction.Right, pendingDirection = Direction.Right,
        )
    }

    private fun spawnFood(): Food {
        val occupied = snake.occupied
        val totalCells = cols * rows
        // Without this guard the sampling loop below would never end on a full board.
        if (occupied.size >= totalCells) {
            return Food(GridPos(0, 0), Food.Variant.Normal, elapsedMs)
        }
        var pos: GridPos
        // Draws random cells until one is free, so each spawn takes longer as the board fills.
        do { pos = GridPos(random.nextInt(cols), random.nextInt(rows)) } while (occupied.contains(pos))
        val roll = random.nextFloat()
        // Rolls below 0.06 give Bonus. Rolls from 0.06 to 0.18 give one of four power-ups with
        // equal odds, but only once score reaches 30; otherwise they fall to Normal.
        val variant = when {
            roll < BONUS_PROBABILITY -> Food.Variant.Bonus
            roll < BONUS_PROBABILITY + POWER_UP_PROBABILITY && score >= POWER_UP_MIN_SCORE -> when (random.nextInt(4)) {
                0 -> Food.Variant.Shield
                1 -> Food.Variant.DoubleScore
                2 -> Food.Variant.Ghost
                else -> Food.Variant.SlowMo
            }
            else -> Food.Variant.Normal
        }
        return Food(pos, variant, elapsedMs)
    }

    /**
     * Each death adds to the wall or self counter and costs a life. Only the last life ends the
     * game and triggers death particles.
     */
    private fun handleDeath(wallHit: Boolean) {
        if (wallHit) { wallHits += 1; events.addLast(GameEvent.WallHit) }
        else { selfHits += 1; events.addLast(GameEvent.SelfHit) }
        lives -= 1
        if (lives <= 0) {
            isGameOver = true
            events.addLast(GameEvent.Died)
            val segsPx = snake.body.map { cellCenterPx(it) }
            particleSystem.spawnDeath(segsPx, theme.snakeBody, theme.accentSecondary)
        } else {
            // After losing a life the snake re-centers, and power-up, combo and buffered input are
            // cleared. Score, speed and counters are kept.
            snake = centeredSnake()
            activePowerUp = null; powerUpRemainingMs = 0
            combo = 1; lastEatElapsedMs = NO_PREVIOUS_EAT
            inputQueue.clear()
            // Food is respawned only if the re-centered snake covers it.
            if (snake.occupied.contains(food.pos)) food = spawnFood()
        }
    }

    /**
     * Adds half a cell to get the cell center, shifted by the board offset.
     */
    private fun cellCenterPx(p: GridPos): Pair<Float, Float> {
        val (ox, oy) = boardOffset
        return (ox + p.x * cellSize + cellSize / 2f) to (oy + p.y * cellSize + cellSize / 2f)
    }

    companion object {
        const val COMBO_WINDOW_MS = 5_000L
        const val COMBO_MAX = 5
        private const val BONUS_PROBABILITY = 0.06f
        private const val POWER_UP_MIN_SCORE = 30
        private const val POWER_UP_PROBABILITY = 0.12f
        /**
         * Set one ms older than the combo window, so "no previous eat" always counts as outside
         * it.
         */
        private const val NO_PREVIOUS_EAT = -(COMBO_WINDOW_MS + 1)
    }
}
