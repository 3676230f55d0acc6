/*
 * Draws a fixed text label at the top-start of a box; the caller's modifier sets the panel's size
 * and placement.
 */
package com.jalrenex.marking.ui.kernel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun ClassPanel(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The label is held to 50 dp wide, so longer text wraps inside that width.
        Text(
            text = "班级批阅面板",
            modifier = Modifier.width(50.dp),
            textAlign = TextAlign.Center
        )
    }
}
