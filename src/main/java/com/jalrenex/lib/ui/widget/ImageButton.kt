/*
 * Two composables draw a painter as a clickable image or icon without press indication, showing a
 * pressed painter while pressed. Each remembers its own interaction source and passes it to
 * clickable, so the press state read from it follows touches on that element alone.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale

/**
 * Clickable image without indication that shows [pressedPainter] while pressed.
 */
@Composable
fun ImageButton(
    modifier: Modifier = Modifier,
    painter: Painter,
    pressedPainter: Painter = painter,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Remembered so recomposition keeps the same source that clickable reports presses to.
    val interactionSource = remember { MutableInteractionSource() }
    // Reading this delegated state recomposes when a press starts or ends, which swaps the
    // painter.
    val isPressed by interactionSource.collectIsPressedAsState()

    // With indication null no ripple is drawn, so the painter swap is the only press feedback.
    Image(
        painter = if (isPressed) pressedPainter else painter,
        contentDescription = contentDescription,
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick
        ),
        contentScale = contentScale
    )
}

/**
 * Swaps tint along with the painter: with default pressedColor, Icon draws untinted while pressed
 * even when tint is set.
 */
@Composable
fun IconButton(
    modifier: Modifier = Modifier,
    painter: Painter,
    pressedPainter: Painter = painter,
    tint: Color = Color.Unspecified,
    pressedColor: Color = Color.Unspecified,
    contentDescription: String?,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    Icon(
        painter = if (isPressed) pressedPainter else painter,
        contentDescription = contentDescription,
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick
        ),
        tint = if (isPressed) pressedColor else tint
    )
}
