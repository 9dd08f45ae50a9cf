/*
 * Lists theme choices with French labels; SYSTEM follows the phone setting.
 */
package com.zennetor.app.domain.model

enum class DarkMode(val displayName: String, val description: String) {
    SYSTEM("Auto", "Suit les reglages de ton telephone"),
    LIGHT("Clair", "Forcer le theme clair"),
    DARK("Sombre", "Forcer le theme sombre")
}
