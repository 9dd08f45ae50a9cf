/*
 * Shows the stored high scores, best first, one card per score with its rank, difficulty and date,
 * plus a button that clears them all. The list is read straight from the preferences repository.
 */
package com.zennetor.app.ui.scores

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zennetor.app.ZenneTorApp
import com.zennetor.app.ui.components.NeonBackground
import com.zennetor.app.ui.components.ScreenHeader
import com.zennetor.app.ui.components.NeonButton
import com.zennetor.app.util.AppLogger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Reads the app singleton directly instead of taking its data as parameters, so
 * ZenneTorApp.instance must be set before this screen is composed; only navigation is passed in.
 */
@Composable
fun HighScoresScreen(onBack: () -> Unit) {
    val app = ZenneTorApp.instance
    // Starts empty until prefs emit, so the empty state shows on the first frame.
    val scores by app.prefs.highScores.collectAsState(emptyList())
    // Only used on the main thread, so one remembered instance is safe.
    val dateFormat = remember { SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE) }

    Box(modifier = Modifier.fillMaxSize()) {
        NeonBackground()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
        ) {
            // The back box here calls onBack; nothing on this screen navigates by itself.
            ScreenHeader("MEILLEURS SCORES", onBack)

            // Clearing the scores makes the flow emit an empty list and lands here, which also
            // removes the clear button, since the button lives only in the other branch.
            if (scores.isEmpty()) {
                // Fills the space under the header so the message sits in its center.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        "Aucun score pour l'instant",
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            } else {
                // The weight gives the list only the height left over, so the clear button below
                // stays on screen instead of being pushed past the bottom.
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Not keyed by id: ids are not guaranteed unique and the rows hold no state.
                    itemsIndexed(scores) { index, entry ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(18.dp))
                                .background(Color.White.copy(alpha = 0.04f))
                                .border(1.5.dp, Color(0xFF2A3A5C), RoundedCornerShape(18.dp))
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The rank is the position in the list, which submitScore stores
                            // sorted best first, so the top entry shows "#1"; equal scores still
                            // get different ranks.
                            Text(
                                "#${index + 1}",
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Black,
                                modifier = Modifier.width(56.dp),
                            )
                            // The weight lets the score and difficulty fill the middle, between
                            // the rank's fixed 56 dp on the left and the date at its natural width
                            // on the right.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    entry.score.toString(),
                                    color = MaterialTheme.colorScheme.onBackground,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                    letterSpacing = 1.sp,
                                )
                                Spacer(Modifier.height(4.dp))
                                Text(
                                    entry.difficulty.displayName,
                                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                            // Formatted as day/month/year with 24-hour time in the device's
                            // default time zone, from the stored epoch milliseconds.
                            Text(
                                dateFormat.format(Date(entry.timestampMs)),
                                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }

                // Shown only when at least one score exists, below the list.
                NeonButton(
                    text = "Effacer les scores",
                    icon = Icons.Filled.Delete,
                    onClick = {
                        AppLogger.userAction("scores.clear")
                        // Runs in the app scope so the write finishes even if this screen leaves
                        // composition; failures are logged, not thrown.
                        app.appScope.launch {
                            // The list on screen is not changed here; it updates through the
                            // highScores flow once the write lands.
                            try {
                                app.prefs.clearScores()
                            } catch (t: Throwable) {
                                AppLogger.error("HighScoresScreen", "clearScores failed", t)
                            }
                        }
                    },
                    modifier = Modifier.padding(16.dp),
                    accentColor = Color(0xFFFF3366),
                )
            }
        }
    }
}
