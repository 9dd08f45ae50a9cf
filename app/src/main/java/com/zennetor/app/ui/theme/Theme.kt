/*
 * The app's MaterialTheme: a dark and a light colour scheme built from the neon colours the
 * screens default to, picked by the dark-mode setting (SYSTEM follows the device).
 */
package com.zennetor.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zennetor.app.domain.model.DarkMode

/** The deepest background, behind NeonBackground's grid. */
val BgDarkest = Color(0xFF02040A)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF00F0FF),
    onPrimary = Color.Black,
    secondary = Color(0xFFFF00E5),
    onSecondary = Color.Black,
    tertiary = Color(0xFFFFE500),
    background = BgDarkest,
    onBackground = Color.White,
    surface = Color(0xFF0A1428),
    onSurface = Color.White,
)

private val LightColors = lightColorScheme(
    primary = Color(0xFF00B8D4),
    onPrimary = Color.White,
    secondary = Color(0xFFFF00E5),
    onSecondary = Color.White,
    tertiary = Color(0xFFFFE500),
    background = Color(0xFFF2F6FF),
    onBackground = Color(0xFF0A1428),
    surface = Color.White,
    onSurface = Color(0xFF0A1428),
)

@Composable
fun ZenneTorTheme(darkMode: DarkMode, content: @Composable () -> Unit) {
    val dark = when (darkMode) {
        DarkMode.SYSTEM -> isSystemInDarkTheme()
        DarkMode.LIGHT -> false
        DarkMode.DARK -> true
    }
    MaterialTheme(colorScheme = if (dark) DarkColors else LightColors, content = content)
}
