/*
 * Each move step returns a new Snake: withHead prepends the new head, and calling withTrimmedTail
 * afterwards keeps the length unchanged, while skipping it grows the snake by one.
 */
package com.zennetor.app.domain.model

/** Pure immutable snake data. Body[0] is the head. */
data class Snake(
    val body: List<GridPos>,
    val direction: Direction,
    val pendingDirection: Direction
) {
    val head: GridPos get() = body.first()
    val length: Int get() = body.size
    /**
     * Builds a new HashSet on every access, so hold one reference when testing many cells.
     */
    val occupied: Set<GridPos> get() = body.toHashSet()

    fun withHead(newHead: GridPos): Snake {
        val newBody = ArrayList<GridPos>(body.size + 1).apply {
            add(newHead)
            addAll(body)
        }
        return copy(body = newBody)
    }

    fun withTrimmedTail(): Snake = copy(body = body.dropLast(1))
}
