package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.google.accompanist.flowlayout.FlowRow
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.getSpt
import com.jalrenex.lib.ui.radius0_5x
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.whiteF9

class ReportCommentActivity : RemasterActivity() {

    /**
     * Knowledge point tags (only when the list is not empty), followed by a
     * box with the class average rate and the grade average rate.
     */
    @Composable
    private fun KnowledgePoints(
        modifier: Modifier = Modifier, classAvgRate: String, gradeAvgRate: String, knowledgeList: List<String>
    ) {
        Column(
            modifier = modifier, verticalArrangement = Arrangement.spacedBy(space2x), horizontalAlignment = Alignment.Start
        ) {
            // With an empty list neither the heading nor the FlowRow is emitted, so the
            // average-rate box becomes the first child and no spacedBy gap appears above it.
            if (knowledgeList.isNotEmpty()) {
                Text(
                    text = "知识点：", color = fontTitleColor, fontSize = getSpt(16)
                )
                // FlowRow wraps tags onto new lines when they overflow the width; the same small
                // gap is used between tags and between wrapped rows.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(), mainAxisSpacing = space0_5x, crossAxisSpacing = space0_5x
                ) {
                    knowledgeList.forEach {
                        // Each tag reuses the project's Button with isValid = false, so the tags
                        // are shown but are not meant as active actions; the label is the
                        // knowledge point string itself.
                        Button(name = it, style = ButtonStyle.BUTTON_POSITIVE, isValid = false)
                    }
                }
            }
            Column(
                modifier = Modifier.fillMaxWidth().background(whiteF9, RoundedCornerShape(radius0_5x)).padding(space1_5x)
            ) {
                // Both rates are shown exactly as passed in; any formatting or percent sign must
                // already be part of the strings.
                Text(
                    text = classAvgRate, color = fontTitleColor, fontSize = getSpt(14)
                )
                Text(
                    text = gradeAvgRate, color = fontTitleColor, fontSize = getSpt(14)
                )
            }
        }
    }
}
