package com.zennetor.app.domain.model

/** One cell of the board; x grows to the right and y grows downward from row 0. */
data class GridPos(val x: Int, val y: Int) {
    fun translated(direction: Direction): GridPos = GridPos(x + direction.dx, y + direction.dy)
}
