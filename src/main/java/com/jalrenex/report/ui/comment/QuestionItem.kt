/*
 * Renders an optional label in the theme color above a full-width QuView that displays the given
 * question markup.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.themeColor
import com.selrito.jzjx.commonlib.ui.widget.QuView

/**
 * One titled block of question markup (stem, answer, similar question); a blank title draws no label.
 */
@Composable
internal fun QuestionItem(modifier: Modifier = Modifier, title: String, question: String) {
    // The caller's modifier applies to the column, while QuView always fills the column width.
    // Label and content are 16 dp apart.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (title.isNotBlank()) {
            Text(text = title, color = themeColor, fontSize = 14.sp)
        }
        QuView(modifier = Modifier.fillMaxWidth(), quDiv = question)
    }
}
