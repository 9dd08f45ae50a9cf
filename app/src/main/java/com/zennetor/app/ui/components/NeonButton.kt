/*
 * Draws a full-width, rounded, tappable button whose look changes with pressing and with the
 * enabled flag. One interaction source feeds both the click handler and the pressed-state read, so
 * the same touch drives the ripple and the shrink animation. Scale, fill and border colour are
 * animated values. The modifier chain applies them to a box holding an optional icon and an
 * upper-cased label.
 */
package com.zennetor.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Neon button with glow, press scale animation, gradient background and border.
 */
@Composable
fun NeonButton(
    text: String,
    icon: ImageVector? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    accentColor: Color = MaterialTheme.colorScheme.primary,
    secondaryAccent: Color = MaterialTheme.colorScheme.secondary,
    enabled: Boolean = true,
    compact: Boolean = false
) {
    // remember keeps the same source across recompositions; a fresh one each time would drop the
    // pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    // True while a press from the clickable below is in progress, and a change here triggers
    // recomposition.
    val pressed by interactionSource.collectIsPressedAsState()
    // Disabled is checked before pressed, so a disabled button rests at 0.96 instead of 1.0. An
    // enabled press shrinks it to 0.93, a 7 percent drop. The very high stiffness makes the spring
    // settle quickly.
    val scale by animateFloatAsState(
        targetValue = when {
            !enabled -> 0.96f
            pressed -> 0.93f
            else -> 1.0f
        },
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 10000f),
        label = "btn-scale"
    )

    // When enabled, the fill is the accent at 18 percent alpha; when disabled, it is a fixed dark
    // colour, and the switch is animated rather than instant.
    val bgColor by animateColorAsState(
        targetValue = if (enabled) accentColor.copy(alpha = 0.18f) else Color(0xFF1A2236),
        label = "btn-bg"
    )
    // The border uses the full accent colour and fades to a fixed dark colour when disabled.
    val borderColor by animateColorAsState(
        targetValue = if (enabled) accentColor else Color(0xFF2A3A5C),
        label = "btn-border"
    )

    // Order matters: the shadow comes before clip so it is not cut off, all shapes share the 18 dp
    // radius, and padding comes last so it insets only the content, not the clickable area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(if (compact) 48.dp else 72.dp)
            .graphicsLayer {
                // Scaling in graphicsLayer changes only drawing, not layout, so neighbours do not
                // move when the button shrinks; the later shadow, fill and border are scaled with
                // it.
                scaleX = scale
                scaleY = scale
            }
            .shadow(
                elevation = 12.dp,
                shape = RoundedCornerShape(18.dp),
                ambientColor = accentColor.copy(alpha = 0.6f),
                spotColor = accentColor.copy(alpha = 0.6f),
            )
            .clip(RoundedCornerShape(18.dp))
            .background(
                Brush.horizontalGradient(
                    colors = listOf(
                        bgColor,
                        secondaryAccent.copy(alpha = 0.12f),
                        bgColor
                    )
                )
            )
            .border(1.5.dp, borderColor, RoundedCornerShape(18.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(color = accentColor),
                enabled = enabled,
                onClick = onClick
            )
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 14.dp)
        ) {
            // The icon is decorative with no content description, so screen readers rely on the
            // label text.
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(if (compact) 18.dp else 24.dp),
                    tint = accentColor
                )
            }
            // uppercase() uses the invariant locale, so capitals do not depend on device language;
            // the text colour ignores the enabled flag.
            Text(
                text = text.uppercase(),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = if (compact) 13.sp else 16.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = if (compact) 1.sp else 2.sp,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}
