/*
 * Draws a horizontal segmented selector: a light rounded strip with one text cell per label, where
 * the cell at selectedIndex gets a white fill and primary-colored text. Taps only report the
 * tapped index through onClick, and the composable keeps no selection state, so the caller must
 * pass a new selectedIndex for the highlight to move.
 */
package com.jalrenex.lib.ui.indicator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.clickNoRipple

@Composable
fun BlockIndicator(
    modifier: Modifier = Modifier,
    labels: List<String>,
    selectedIndex: Int,
    onClick: (index: Int) -> Unit
) {
    // With an empty list nothing is drawn, not even the background strip.
    if (labels.isNotEmpty()) {
        Row(
            modifier = modifier
                .background(WhiteF5, RoundedCornerShape(4.dp))
                .padding(2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // If selectedIndex matches no position, for example -1, every cell is drawn
            // unselected.
            labels.forEachIndexed { index, s ->
                val isSelected = (index == selectedIndex)

                // Only the selected cell gets its own white rounded fill.
                val bgColor = if (isSelected) Color.White else Color.Unspecified
                val textColor =
                    if (isSelected) MaterialTheme.colorScheme.primary else FontTitleColor
                // widthIn(80.dp) sets a minimum width, so longer labels widen their cell. Because
                // padding comes after background, the fill and the tap area both cover the padded
                // box.
                Text(
                    text = s,
                    modifier = Modifier
                        .widthIn(80.dp)
                        .background(bgColor, RoundedCornerShape(4.dp))
                        .padding(8.dp)
                        .clickNoRipple {
                            // This fires even when the cell is already selected, so the caller
                            // decides whether a repeat tap matters.
                            onClick(index)
                        },
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
