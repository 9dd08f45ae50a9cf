package com.zennetor.app.domain.model

/** The best score kept for each difficulty, as ThemeProgression rules receive it. */
typealias BestScores = Map<Difficulty, Int>
