/*
 * Holds one composable lambda, meant to run inside a Column, that draws a centred label on a
 * WhiteF7 background, followed by a dashed divider. Because it is stored as an object property,
 * every caller shares the same lambda instance.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.WhiteF7
import com.jalrenex.lib.ui.wrapper.ReportDashDivider

import androidx.compose.material3.Text

internal object ComposableSingletonsStudentPaper {
    /**
     * The first padding sets the outer margins before the background is applied, and the second
     * pads the text inside the grey area.
     */
    val viewAllPapers: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "查看全部学生答卷",
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxWidth()
                .background(WhiteF7)
                .padding(8.dp),
            color = FontContentColor,
            fontSize = 11.sp,
            textAlign = TextAlign.Center
        )

        ReportDashDivider()
    }
}
