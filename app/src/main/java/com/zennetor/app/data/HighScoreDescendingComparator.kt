/*
 * Orders high scores from highest to lowest by swapping the arguments to compareValues.
 */
package com.zennetor.app.data

import com.zennetor.app.domain.model.HighScore

class HighScoreDescendingComparator : Comparator<HighScore> {
    override fun compare(a: HighScore, b: HighScore): Int = compareValues(b.score, a.score)
}
