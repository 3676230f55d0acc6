/*
 * A single full-width, centred caption in the description colour at 12sp, with 16dp of vertical
 * padding.
 */
package com.jalrenex.marking.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.FontDescColor

/**
 * The end-of-list line under the task list.
 */
@Composable
internal fun NoMoreData() {
    // fillMaxWidth is what lets TextAlign.Center centre the text across the list rather than
    // within the text's own width.
    Text(
        text = "没有更多啦~",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        color = FontDescColor,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}
