/*
 * Enumerates game badges, each pairing a lowercase id with a French name, a French unlock
 * description and an emoji icon; the enum holds no checks, so the thresholds exist only as text.
 */
package com.zennetor.app.domain.model

/**
 * Each id is the constant name in lowercase, e.g. SNAKE_TAMER gives snake_tamer.
 */
enum class Achievement(val id: String, val displayName: String, val description: String, val icon: String) {
    FIRST_BITE("first_bite", "Première bouchée", "Mangez votre première pomme", "🍎"),
    APPETITE("appetite", "Appétit", "Mangez 100 pommes au total", "🍽️"),
    GLUTTONY("gluttony", "Gourmandise", "Mangez 500 pommes au total", "🍴"),
    SPEED_RUNNER("speed_runner", "Speed Runner", "Score de 500 en moins de 2 minutes", "⚡"),
    MARATHON("marathon", "Marathon", "Survivez plus de 5 minutes", "🏃"),
    ENDLESS("endless", "Endless", "Survivez plus de 10 minutes", "♾️"),
    SNAKE_TAMER("snake_tamer", "Dresseur de serpents", "Atteignez une longueur de 20 segments", "🐍"),
    GIANT("giant", "Géant", "Atteignez une longueur de 50 segments", "🐉"),
    COLOSSUS("colossus", "Colosse", "Atteignez une longueur de 100 segments", "🌋"),
    HIGH_SCORER("high_scorer", "High Scorer", "Obtenez un score de 1000", "🏆"),
    MASTER("master", "Master", "Obtenez un score de 5000", "👑"),
    LEGEND("legend", "Légende", "Obtenez un score de 10 000", "🌟"),
    WALL_PUNCHER("wall_puncher", "Mur à l'assaut", "Heurter un mur 50 fois", "🧱"),
    CLUMSY("clumsy", "Maladroit", "Vous mordre vous-même 10 fois", "🤦"),
    /**
     * The three difficulties named here match the three constants in Difficulty.
     */
    DIFFICULTY_CONQUEROR("difficulty_conqueror", "Conquérant", "Obtenir un top score sur les 3 difficultés", "🎯"),
    NIGHT_OWL("night_owl", "Oiseau de nuit", "Jouer après minuit", "🦉"),
    EARLY_BIRD("early_bird", "Alouette", "Jouer avant 6h du matin", "🐦"),
    /**
     * Its description refers to every other constant in this enum.
     */
    COMPLETIONIST("completionist", "Collectionneur", "Débloquer tous les autres badges", "🎖️")
}
