/*
 * Lists three control schemes, each with a French label and description for display.
 */
package com.zennetor.app.domain.model

enum class ControlMode(val displayName: String, val description: String) {
    SWIPE("Swipe", "Glisse ton doigt sur l'écran pour tourner"),
    DPAD("Boutons", "Utilise les flèches en bas de l'écran"),
    BOTH("Les deux", "Swipe + boutons disponibles en même temps")
}
