/*
 * Fixed set of timed power-ups, each carrying a string id, a label, an icon and an effect duration
 * in milliseconds.
 */
package com.zennetor.app.domain.model

enum class PowerUp(val id: String, val displayName: String, val icon: String, val durationMs: Long) {
    SHIELD("shield", "Bouclier", "\ud83d\udee1\ufe0f", 5000),
    DOUBLE_SCORE("double_score", "Double Score", "\u2728", 8000),
    SLOW_MO("slow_mo", "Ralentissement", "\ud83d\udc0c", 6000),
    GHOST("ghost", "Mode Fant\u00f4me", "\ud83d\udc7b", 4000)
}
