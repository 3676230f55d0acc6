/*
 * Shows each knowledge point as a small text chip in the theme colour, on a rounded background in
 * the secondary theme colour.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalrenex.lib.ui.radius0_5x
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary

@Composable
internal fun ReportCommentKnowledgePoints(knowledgeList: List<String>) {
    // Each string becomes its own Text with no layout container here, so how the chips line up
    // depends on the caller. An empty list emits nothing.
    knowledgeList.forEach {
        Text(
            text = it,
            modifier = Modifier
                .background(themeColorSecondary, RoundedCornerShape(radius0_5x))
                .padding(horizontal = space1x, vertical = space0_5x),
            color = themeColor,
            fontSize = 12.spt
        )
    }
}
