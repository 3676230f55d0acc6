/*
 * Wraps one Material Text in a Box, so the text is placed inside whatever space the modifier gives
 * the box instead of the box shrinking to the text.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontTitleColor

/**
 * A text placed in its box by [textAlign] (a table cell, a grid item); an unspecified colour falls
 * back to the title colour.
 */
@Composable
fun TextView(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    fontColor: Color = color,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    textAlign: Alignment = Alignment.Center,
) {
    // contentAlignment only has an effect when the modifier makes the box larger than the text,
    // for example a fixed-width cell. With a wrap-content box every alignment looks the same.
    Box(modifier, contentAlignment = textAlign) {
        // fontColor defaults to color, so passing only color is enough to set the text colour.
        // When both are Unspecified, isSpecified is false and the colour becomes fontTitleColor.
        Text(
            text = text,
            color = if (fontColor.isSpecified) fontColor else fontTitleColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            maxLines = maxLines,
            overflow = overflow
        )
    }
}
