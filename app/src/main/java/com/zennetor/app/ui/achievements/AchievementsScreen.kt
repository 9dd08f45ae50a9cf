/*
 * Shows every badge with its icon, name and description: the unlocked ones first, then the locked
 * ones dimmed, each group under its own label, with an unlocked count under the title.
 */
package com.zennetor.app.ui.achievements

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zennetor.app.domain.model.Achievement
import com.zennetor.app.ui.components.NeonBackground
import com.zennetor.app.ui.components.ScreenHeader
import com.zennetor.app.ui.components.SectionLabel

/**
 * Holds no state of its own: the unlocked list comes from the caller, and onBack is only passed on
 * to the header's back box, so the screen redraws whenever the caller hands in a new list.
 */
@Composable
fun AchievementsScreen(
    unlocked: List<Achievement>,
    onBack: () -> Unit,
) {
    // Both groups keep declaration order, so every badge appears exactly once.
    val (unlockedCards, lockedCards) = Achievement.entries.partition { it in unlocked }

    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first inside the Box, so it sits behind the column that follows.
        NeonBackground()

        // The system-bar insets keep the header and the list clear of the status and navigation
        // bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
        ) {
            ScreenHeader("BADGES", onBack)

            // The total comes from the enum, so adding a badge raises it with no other change
            // here; with 3 of 12 badges unlocked this reads "3 / 12 débloqués". The first number
            // is unlocked.size, the list as the caller gave it, not the size of unlockedCards.
            Text(
                "${unlocked.size} / ${Achievement.entries.size} débloqués",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.5.sp,
                modifier = Modifier.padding(start = 20.dp, bottom = 8.dp),
            )

            // Only the visible cards are composed, and the list scrolls within the height left
            // under the header and the count.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A group and its label are added only when the group has cards, so a player with
                // no badges sees just the locked label, and one with every badge sees just the
                // unlocked label.
                if (unlockedCards.isNotEmpty()) {
                    item { SectionLabel("DÉBLOQUÉS") }
                    // Compose needs keys to be distinct across the whole list; since each badge
                    // lands in exactly one group, this holds as long as every Achievement id
                    // differs. The key also lets a card keep its identity when it moves from the
                    // locked group to this one.
                    items(unlockedCards, key = { it.id }) { AchievementCard(it, isUnlocked = true) }
                }
                if (lockedCards.isNotEmpty()) {
                    item { SectionLabel("VERROUILLÉS") }
                    items(lockedCards, key = { it.id }) { AchievementCard(it, isUnlocked = false) }
                }
                // Leaves room after the last card so it can scroll clear of the bottom edge.
                item { Spacer(Modifier.height(32.dp)) }
            }
        }
    }
}

/**
 * Locked and unlocked cards share one layout; only the colors, the border and the alpha change
 * with isUnlocked.
 */
@Composable
private fun AchievementCard(achievement: Achievement, isUnlocked: Boolean) {
    // Taken from the theme, so unlocked cards follow the selected theme's primary color.
    val accent = MaterialTheme.colorScheme.primary
    // Locked titles use a fixed grey-blue that does not change with the theme.
    val textColor = if (isUnlocked) MaterialTheme.colorScheme.onBackground else Color(0xFF8FA3C7)

    // Modifier order matters here: alpha dims the whole card, border and icon included; clip
    // before background rounds the fill; padding comes last so the content sits inside the border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (isUnlocked) 1f else 0.65f)
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.04f))
            .border(1.5.dp, if (isUnlocked) accent else Color(0xFF556680), RoundedCornerShape(18.dp))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 50 percent corner on a 48 dp square makes a circle, filled with the accent or the
        // locked grey at low alpha.
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(50))
                .background((if (isUnlocked) accent else Color(0xFF556680)).copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is a string drawn as text, not an image resource.
            Text(achievement.icon, fontSize = 24.sp)
        }

        Spacer(Modifier.width(16.dp))

        // The weight gives the texts all the width left after the icon and the spacer, so a long
        // description wraps instead of widening the card.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                achievement.displayName,
                color = textColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.sp,
            )
            Spacer(Modifier.height(4.dp))
            // Unlocked descriptions are dimmed below their title; locked ones reuse the title's
            // grey, because the whole card is already faded.
            Text(
                achievement.description,
                color = if (isUnlocked) MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f) else textColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
