/*
 * Hosts the Compose UI in one activity, drawing edge to edge and wrapping the app content in a
 * theme driven by the dark-mode preference.
 */
package com.zennetor.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.ui.theme.ZenneTorTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            val app = applicationContext as ZenneTorApp
            // DARK is shown until the preference flow first emits, and after that the theme
            // follows each new value.
            val darkMode by app.prefs.darkMode.collectAsState(initial = DarkMode.DARK)

            ZenneTorTheme(darkMode = darkMode) {
                MainActivityContent(app = app, activity = this)()
            }
        }
    }
}
