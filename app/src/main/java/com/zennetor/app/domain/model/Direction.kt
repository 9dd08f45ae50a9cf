package com.zennetor.app.domain.model

/** A move of one cell; Up goes toward row 0 and None stays in place. */
enum class Direction(val dx: Int, val dy: Int) {
    Up(0, -1), Down(0, 1), Left(-1, 0), Right(1, 0), None(0, 0);

    /** A snake never turns straight back onto itself, and None is no turn. */
    fun canTurnTo(other: Direction): Boolean =
        other != None && (dx + other.dx != 0 || dy + other.dy != 0)
}
