/*
 * Closed set of event kinds, so a when over GameEvent can be exhaustive without an else branch;
 * events without data are singleton objects, and the rest carry the values that describe what
 * happened.
 */
package com.zennetor.app.domain.engine

import com.zennetor.app.domain.model.GridPos
import com.zennetor.app.domain.model.PowerUp

/** Discrete events emitted by the game engine. */
sealed class GameEvent {
    data class Eat(val scoreDelta: Int, val pos: GridPos, val combo: Int) : GameEvent()
    object WallHit : GameEvent()
    object SelfHit : GameEvent()
    object Died : GameEvent()
    object Won : GameEvent()
    data class SpeedUp(val newStepMs: Long) : GameEvent()
    data class PowerUpActivated(val type: PowerUp) : GameEvent()
    data class PowerUpExpired(val type: PowerUp) : GameEvent()
    object LifeGained : GameEvent()
}
