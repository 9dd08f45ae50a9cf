package com.zennetor.app.domain.model

// Difficulty levels: Easy, Normal, Hardcore.
enum class Difficulty(
    val displayName: String,
    val initialStepMs: Long,
    val minStepMs: Long,
    val speedUpEvery: Int,
    val speedUpFactor: Float,
    val pointsPerFood: Int
) {

    // Easy: 200 ms initial step.
    Easy(
        displayName = "Facile",
        initialStepMs = 200L,
        minStepMs = 110L,
        speedUpEvery = 8,
        speedUpFactor = 0.94f,
        pointsPerFood = 5
    ),
    // Normal: 150 ms initial step.
    Normal(
        displayName = "Normal",
        initialStepMs = 150L,
        minStepMs = 80L,
        speedUpEvery = 6,
        speedUpFactor = 0.92f,
        pointsPerFood = 10
    ),
    // Hardcore: 110 ms initial step.
    Hard(
        displayName = "Hardcore",
        initialStepMs = 110L,
        minStepMs = 55L,
        speedUpEvery = 5,
        speedUpFactor = 0.88f,
        pointsPerFood = 20
    )
}
