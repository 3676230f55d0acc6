/*
 * SelectorItem draws a pill-shaped option chip with a text label. When selected, it uses the
 * primaryContainer background, a 1dp primary border and primary text. When not selected, it uses a
 * WhiteF7 background, an unspecified border colour and FontTitleColor text. A tap reports both
 * parentID and childID with no visual press feedback.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.WhiteF7

@Composable
fun SelectorItem(
    modifier: Modifier = Modifier,
    parentID: Int,
    childID: Int,
    content: String,
    isSelected: Boolean,
    onClick: (Int, Int) -> Unit,
) {
    Box(
        modifier = modifier
            .background(
                if (isSelected) MaterialTheme.colorScheme.primaryContainer else WhiteF7,
                shape = CircleShape
            )
            .border(
                width = 1.dp,
                color = if (isSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                shape = CircleShape
            )
            .composed {
                // Remembered inside composed so each chip keeps one interaction source across
                // recompositions; with indication null, no ripple is drawn.
                val interactionSource = remember { MutableInteractionSource() }
                clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // Passes both ids, so one handler shared by many chips can tell which group
                    // and which option was tapped.
                    onClick(parentID, childID)
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The align modifier centres the label, overriding the Box's TopStart content alignment.
        Text(
            text = content,
            modifier = Modifier.align(Alignment.Center),
            color = if (isSelected) MaterialTheme.colorScheme.primary else FontTitleColor,
            fontSize = 12.sp,
        )
    }
}
