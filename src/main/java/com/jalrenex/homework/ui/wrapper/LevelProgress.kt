/*
 * Sets up a Canvas for leveled progress with a default palette of five colors. It remembers a text
 * measurer and resolves a body-medium style tinted with the title color. On each draw pass it
 * reads the canvas size, measures the glyph "E" in that style, and visits each progress value with
 * its index.
 */
package com.jalrenex.homework.ui.wrapper

import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.rememberTextMeasurer
import com.jalrenex.lib.ui.fontTitleColor

@Composable
fun LevelProgress(
    modifier: Modifier = Modifier,
    progressList: List<Float>,
    colors: List<Color> = listOf(
        Color(0xFFCDEFCD),
        Color(0xFFC8DCFA),
        Color(0xFFBFEEF2),
        Color(0xFFFFE7BF),
        Color(0xFFFFDACF)
    )
) {
    // Remembered so its layout cache lasts across recompositions, since measuring happens inside
    // every draw pass.
    val measurer = rememberTextMeasurer()
    val style = MaterialTheme.typography.bodyMedium.copy(color = fontTitleColor)
    Canvas(
        modifier = modifier,
        onDraw = {
            val width = size.width
            val height = size.height
            val line = measurer.measure("E", style)
            // Only measures for now; nothing is drawn per level
            progressList.forEachIndexed { index, progress ->
                val lineSize = line.size
            }
        }
    )
}
