/*
 * Shows the options screen: one selectable card per control mode and per dark mode, with the
 * current choice marked by an accent border and a check. Choices are only reported through the
 * callbacks; the caller stores them.
 */
package com.zennetor.app.ui.options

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
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zennetor.app.domain.model.ControlMode
import com.zennetor.app.domain.model.DarkMode
import com.zennetor.app.ui.components.NeonBackground
import com.zennetor.app.ui.components.ScreenHeader
import com.zennetor.app.ui.components.SectionLabel

/**
 * Stateless: the marked choice is whatever the caller passes in, so a tap only moves the check
 * once the caller stores the mode and hands the new value back.
 */
@Composable
fun OptionsScreen(
    currentControlMode: ControlMode,
    onControlModeChange: (ControlMode) -> Unit,
    darkMode: DarkMode,
    onDarkModeChange: (DarkMode) -> Unit,
    onBack: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first, behind the column.
        NeonBackground()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
        ) {
            ScreenHeader("OPTIONS", onBack)

            // One list holds both sections, so the whole screen scrolls as one.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each label is a list item of its own, placed before its group's cards.
                item { SectionLabel("CONTRÔLES") }
                // Cards follow the enum's declaration order, so a new ControlMode entry gets a
                // card with no change here; the items carry no key, so they are tracked by
                // position.
                items(ControlMode.entries) { mode ->
                    OptionCard(
                        title = mode.displayName,
                        description = mode.description,
                        isSelected = mode == currentControlMode,
                        onClick = { onControlModeChange(mode) },
                    )
                }
                item { SectionLabel("APPARENCE") }
                // Same pattern for the appearance choices, with the selection found by equality
                // against darkMode.
                items(DarkMode.entries) { mode ->
                    OptionCard(
                        title = mode.displayName,
                        description = mode.description,
                        isSelected = mode == darkMode,
                        onClick = { onDarkModeChange(mode) },
                    )
                }
                // Bottom space so the last card can scroll above the screen edge.
                item { Spacer(Modifier.height(32.dp)) }
            }
        }
    }
}

/**
 * One radio-style card, shared by both sections. Clicking it reports the choice even when it is
 * already the current one.
 */
@Composable
private fun OptionCard(
    title: String,
    description: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The theme's primary color, used for the selected border and for the check circle.
    val accent = MaterialTheme.colorScheme.primary

    // The selected card gets a thicker accent border. Selectable comes after clip, so the ripple
    // is rounded, and it reports the selected state to accessibility as a radio button. It sits
    // before padding, so the whole card, padding included, takes the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.04f))
            .border(
                width = if (isSelected) 2.dp else 1.5.dp,
                color = if (isSelected) accent else Color(0xFF2A3A5C),
                shape = RoundedCornerShape(18.dp),
            )
            .selectable(selected = isSelected, role = Role.RadioButton, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the texts take the width left over, so the check circle keeps its 40 dp
        // at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.sp,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                description,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        // The spacer sits inside this test, so unselected cards give all their width to the text.
        if (isSelected) {
            Spacer(Modifier.width(12.dp))
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(50))
                    .background(accent),
                contentAlignment = Alignment.Center,
            ) {
                // onPrimary is the theme's color for content on a primary fill, so the check stays
                // readable whatever the accent.
                Text(
                    "✓",
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                )
            }
        }
    }
}
