/*
 * Drives GameEngine directly with a seeded Random and a fixed board size. Helper extensions read
 * snapshot() and steer with setDirection() and tick(). Events are collected with drainEvents(),
 * which empties the queue, so tests drain before a step whose events alone they want to check.
 * Timed rules such as the combo window and power-up durations advance through updatePerFrame in
 * seconds, apart from ticks.
 */
package com.zennetor.app.domain.engine

import com.zennetor.app.domain.model.Difficulty
import com.zennetor.app.domain.model.Direction
import com.zennetor.app.domain.model.Direction.Down
import com.zennetor.app.domain.model.Direction.Left
import com.zennetor.app.domain.model.Direction.Right
import com.zennetor.app.domain.model.Direction.Up
import com.zennetor.app.domain.model.Food.Variant
import com.zennetor.app.domain.model.GridPos
import com.zennetor.app.domain.model.PowerUp
import com.zennetor.app.domain.model.Theme
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class GameEngineTest {
    /**
     * Order only matters for ties in stepToward and uTurn, where the first matching direction
     * wins.
     */
    private val dirs = listOf(Up, Down, Left, Right)

    /** 600x1000 px gives a 20x33 grid on Normal; reset() recentres the snake at (10,16) heading Right. */
    private fun engine(d: Difficulty = Difficulty.Normal, seed: Int = 1) =
        GameEngine(d, Theme.Cyberpunk, Random(seed)).apply { resizeBoard(600f, 1000f); reset() }

    /** First seed (1..300) whose engine reaches the wanted state through [setup]. */
    private fun seeded(d: Difficulty = Difficulty.Normal, setup: GameEngine.() -> Boolean) =
        (1..300).asSequence().map { engine(d, it) }.firstOrNull { it.setup() } ?: error("no seed fits")

    /**
     * True when p lies within the column and row counts of the current snapshot.
     */
    private fun GameEngine.inside(p: GridPos) = snapshot().let { p.x in 0 until it.cols && p.y in 0 until it.rows }

    /** One tick along a shortest path to [target] that avoids the current body and walls. */
    private fun GameEngine.stepToward(target: GridPos) {
        val s = snapshot()
        // The whole body counts as blocked, tail included, even though the tail moves on this
        // tick.
        val blocked = s.snake.body.toHashSet()
        fun free(p: GridPos) = inside(p) && p !in blocked
        // A breadth-first search outward from the target gives each reachable free cell its
        // distance to the target.
        val dist = hashMapOf(target to 0)
        val queue = ArrayDeque(listOf(target))
        while (queue.isNotEmpty()) {
            val p = queue.removeFirst()
            for (n in dirs.map(p::translated)) if (free(n) && n !in dist) { dist[n] = dist[p]!! + 1; queue.addLast(n) }
        }
        // The head takes the free neighbour nearest the target; cells cut off from it rank as
        // Int.MAX_VALUE. The reverse direction is never chosen, because it leads onto the second
        // segment, which is blocked. With no free neighbour the snake keeps its heading.
        val move = dirs.filter { free(s.snake.head.translated(it)) }
            .minByOrNull { dist[s.snake.head.translated(it)] ?: Int.MAX_VALUE } ?: s.snake.direction
        setDirection(move); tick()
    }

    private fun GameEngine.eatFood() {
        val before = snapshot()
        // The food's position is read again on every tick. The helper fails after 2000 ticks, or
        // as soon as a life is lost on the way.
        repeat(2000) {
            val s = snapshot()
            if (s.foodsEaten > before.foodsEaten) return
            assertEquals("helper lost a life", before.lives, s.lives)
            stepToward(s.food.pos)
        }
        fail("food not reached")
    }

    /** Eats foods until the one on the board has [variant] (not eaten); false after [max] foods. */
    private fun GameEngine.eatUntilFood(variant: Variant, max: Int = 15): Boolean {
        // The current food is checked before eating, so the wanted food is left on the board for
        // the caller.
        repeat(max) { if (snapshot().food.variant == variant) return true; eatFood() }
        return snapshot().food.variant == variant
    }

    /** Goes straight until a wall hit; returns the events of that tick. */
    private fun GameEngine.straightIntoWall(): List<GameEvent> {
        // Drains first, so the list returned holds only the wall-hit tick's events.
        drainEvents()
        repeat(100) { tick(); drainEvents().let { if (GameEvent.WallHit in it) return it } }
        error("no wall hit")
    }

    /** Turns sideways, back, and back again so the head lands on the old second segment. */
    private fun GameEngine.uTurn(): GridPos {
        val s = snapshot()
        val d = s.snake.direction
        val back = dirs.first { it.dx == -d.dx && it.dy == -d.dy }
        val side = dirs.first { p ->
            d.canTurnTo(p) && p != d && listOf(s.snake.head.translated(p), s.snake.head.translated(p).translated(back))
                .all { inside(it) && it !in s.snake.body }
        }
        for (t in listOf(side, back, dirs.first { it.dx == -side.dx && it.dy == -side.dy })) { setDirection(t); tick() }
        // Read from the snapshot taken before turning, so this is the cell the head should end on.
        return s.snake.body[1]
    }

    @Test
    fun movesOneCellPerTickIgnoresReversalAndBuffersTwoTurns() {
        val e = engine()
        e.tick()
        // From (10,16) heading Right, one tick gives (11,16).
        assertEquals(GridPos(11, 16), e.snapshot().snake.head)
        e.setDirection(Left)
        e.tick()
        // Left is a reversal and is ignored, so the snake goes on to (12,16).
        assertEquals(GridPos(12, 16), e.snapshot().snake.head)
        e.setDirection(Up); e.setDirection(Left); e.setDirection(Down)
        val heads = List(3) { e.tick(); e.snapshot().snake.head }
        // Up and Left are buffered and applied on the next two ticks. Down, a third turn, is
        // dropped, so the third tick keeps going Left to (10,15).
        assertEquals(listOf(GridPos(12, 15), GridPos(11, 15), GridPos(10, 15)), heads)
    }

    @Test
    fun eatingScoresTimesComboGrowsSnakeAndComboExpiresAfterWindow() {
        val e = engine()
        e.eatFood()
        var s = e.snapshot()
        // The first food scores 10 at combo 1 and grows the snake from 3 to 4.
        assertEquals(10, s.score); assertEquals(4, s.snake.length)
        assertEquals(GameEvent.Eat(10, s.snake.head, 1), e.drainEvents().filterIsInstance<GameEvent.Eat>().single())
        e.updatePerFrame(5f) // gap of exactly COMBO_WINDOW_MS still chains
        e.eatFood()
        s = e.snapshot()
        // The second food within the window doubles its 10 points at combo 2, so the score is 10 +
        // 20 = 30.
        assertEquals(2, s.combo); assertEquals(30, s.score); assertEquals(5, s.snake.length)
        e.updatePerFrame(5f)
        assertEquals(2, e.snapshot().combo)
        // Another 5 s still keeps combo 2; one more millisecond passes the window and resets it to
        // 1.
        e.updatePerFrame(0.001f)
        assertEquals(1, e.snapshot().combo)
        e.drainEvents()
        e.eatFood()
        // After the reset, the next food starts over at combo 1 for 10 points.
        assertEquals(GameEvent.Eat(10, e.snapshot().snake.head, 1), e.drainEvents().filterIsInstance<GameEvent.Eat>().single())
    }

    @Test
    fun speedsUpEveryNFoodsDownToTheFloorAndCapsCombo() {
        val e = engine(Difficulty.Hard) // 110 ms, x0.88 every 5 foods, floor 55
        val speedUps = mutableListOf<Pair<Int, Long>>()
        val combos = mutableListOf<Int>()
        repeat(35) {
            e.eatFood()
            for (ev in e.drainEvents()) when (ev) {
                is GameEvent.SpeedUp -> speedUps += e.snapshot().foodsEaten to ev.newStepMs
                is GameEvent.Eat -> combos += ev.combo
                else -> Unit
            }
        }
        // Step times from 110 ms are truncated: 110 × 0.88 = 96.8 gives 96, then 84, 73, 64 and
        // 56. At 30 foods, 56 × 0.88 = 49.28 is raised to the floor of 55, and there is no SpeedUp
        // at 35 once at the floor.
        assertEquals(listOf(5 to 96L, 10 to 84L, 15 to 73L, 20 to 64L, 25 to 56L, 30 to 55L), speedUps)
        // The combo rises by one per food and stops at 5.
        assertEquals(listOf(1, 2, 3, 4, 5, 5, 5), combos.take(7))
        e.updatePerFrame(10f) // let any SlowMo expire
        assertEquals(55L, e.currentStepMs())
    }

    @Test
    fun wallAndSelfHitsCostLivesUntilGameOverFreezesTheGame() {
        val e = engine()
        e.straightIntoWall()
        var s = e.snapshot()
        assertEquals(2, s.lives)
        // After a wall hit the snake is back at length 3 on the start cells, heading Right, with
        // one life gone.
        assertEquals(listOf(GridPos(10, 16), GridPos(9, 16), GridPos(8, 16)), s.snake.body)
        assertEquals(Right, s.snake.direction)
        // Two foods grow it to 5, so the U-turn lands on a cell that is still body.
        e.eatFood(); e.eatFood()
        e.drainEvents()
        e.uTurn()
        assertTrue(GameEvent.SelfHit in e.drainEvents())
        assertEquals(1, e.snapshot().lives)
        // Losing the last life queues WallHit and then Died, in that order.
        assertEquals(listOf(GameEvent.WallHit, GameEvent.Died), e.straightIntoWall())
        s = e.snapshot()
        assertTrue(s.gameOver); assertEquals(0, s.lives); assertFalse(s.won)
        e.setDirection(Up); e.tick()
        // After game over, input and ticks change neither the snake nor the event queue.
        assertEquals(s.snake, e.snapshot().snake)
        assertTrue(e.drainEvents().isEmpty())
    }

    @Test
    fun ghostWrapsThroughWalls() {
        // Tries seeds until a Ghost food shows up within 15 foods, then eats it.
        val e = seeded { eatUntilFood(Variant.Ghost) }
        e.eatFood()
        assertTrue(GameEvent.PowerUpActivated(PowerUp.GHOST) in e.drainEvents())
        val s = e.snapshot()
        fun ray(d: Direction) = generateSequence(s.snake.head) { it.translated(d) }.takeWhile { e.inside(it) }.toList()
        // ray lists the cells from the head to the edge in direction d. wrap is the cell just past
        // the edge, taken modulo the grid, so moving Right from column 19 of 20 lands on column 0.
        fun wrap(d: Direction) = ray(d).last().translated(d).let { GridPos((it.x + s.cols) % s.cols, (it.y + s.rows) % s.rows) }
        // Picks a direction whose path and landing cell are all free of body.
        val d = dirs.first { d -> s.snake.direction.canTurnTo(d) && (ray(d).drop(1) + wrap(d)).none { it in s.snake.body } }
        // ray includes the head, so ray(d).size ticks reach the edge and cross it once.
        repeat(ray(d).size) { e.setDirection(d); e.tick() }
        assertEquals(wrap(d), e.snapshot().snake.head)
        assertEquals(s.lives, e.snapshot().lives)
        assertFalse(GameEvent.WallHit in e.drainEvents())
    }

    @Test
    fun shieldIgnoresSelfHit() {
        val e = seeded { eatUntilFood(Variant.Shield) }
        e.eatFood()
        assertEquals(PowerUp.SHIELD, e.snapshot().activePowerUp)
        e.drainEvents()
        val target = e.uTurn()
        assertEquals(target, e.snapshot().snake.head)
        // The shield absorbs the hit: lives stay at 3.
        assertEquals(3, e.snapshot().lives)
        assertFalse(GameEvent.SelfHit in e.drainEvents())
    }

    @Test
    fun slowMoStretchesStepUntilItsDurationRunsOut() {
        val e = seeded { eatUntilFood(Variant.SlowMo) }
        e.eatFood()
        val slow = e.currentStepMs()
        // One millisecond short of its duration, SlowMo is still active. The next 0.001 s ends it
        // with a single PowerUpExpired event.
        e.updatePerFrame((PowerUp.SLOW_MO.durationMs - 1) / 1000f)
        assertEquals(PowerUp.SLOW_MO, e.snapshot().activePowerUp)
        e.drainEvents()
        e.updatePerFrame(0.001f)
        assertNull(e.snapshot().activePowerUp)
        assertEquals(listOf(GameEvent.PowerUpExpired(PowerUp.SLOW_MO)), e.drainEvents())
        // During SlowMo the step was the normal step × 1.6, truncated.
        assertEquals((e.currentStepMs() * 1.6f).toLong(), slow)
    }

    @Test
    fun bonusFoodRestoresALifeButNeverAboveThree() {
        val full = seeded { eatUntilFood(Variant.Bonus) }
        full.eatFood()
        assertEquals(3, full.snapshot().lives)
        // With 3 lives already, Bonus adds none and emits no LifeGained.
        assertFalse(GameEvent.LifeGained in full.drainEvents())
        // This engine loses one life to a wall before hunting Bonus, so it is at 2 and the food
        // brings it back to 3.
        val hurt = seeded { straightIntoWall(); eatUntilFood(Variant.Bonus) }
        hurt.eatFood()
        assertEquals(3, hurt.snapshot().lives)
        assertTrue(GameEvent.LifeGained in hurt.drainEvents())
    }

    @Test
    fun pauseStopsTicks() {
        val e = engine()
        e.togglePause()
        e.tick()
        // While paused, a tick leaves the head on the start cell.
        assertEquals(GridPos(10, 16), e.snapshot().snake.head)
        e.togglePause()
        e.tick()
        assertEquals(GridPos(11, 16), e.snapshot().snake.head)
    }

    @Test
    fun fillingTheBoardWins() {
        // Hard on 180x200 px is the smallest grid, 18x20; the snake (9,10) heading Right lies on a
        // Hamiltonian cycle: even rows go right from x=1, odd rows left, column 0 leads back up.
        val e = GameEngine(Difficulty.Hard, Theme.Cyberpunk, Random(1)).apply { resizeBoard(180f, 200f); reset() }
        val (cols, rows) = e.snapshot().let { it.cols to it.rows }
        assertEquals(18 to 20, cols to rows)
        // Row 0 from column 0 goes Right, and column 0 elsewhere climbs Up. Even rows run Right to
        // the last column and then step Down. Odd rows run Left to column 1 and step Down, except
        // the last row, which runs on to column 0.
        fun next(p: GridPos): Direction = when {
            p.x == 0 -> if (p.y == 0) Right else Up
            p.y % 2 == 0 -> if (p.x < cols - 1) Right else Down
            p.x > 1 || p.y == rows - 1 -> Left
            else -> Down
        }
        var ticks = 0
        // 200 000 ticks caps a run that never ends the game.
        while (!e.snapshot().gameOver && ticks++ < 200_000) { e.setDirection(next(e.snapshot().snake.head)); e.tick() }
        val s = e.snapshot()
        // A win fills all 18 × 20 = 360 cells without losing a life.
        assertTrue(s.won); assertEquals(cols * rows, s.snake.length); assertEquals(3, s.lives)
        // Won is the last event queued.
        assertEquals(GameEvent.Won, e.drainEvents().last())
    }
}
