/*
 * Renders a pill-shaped answer badge with an icon followed by text. Objective questions show the
 * given answer, and every other question type shows a fixed analysis label instead. The caller's
 * modifier comes first in the chain, so any outer size or spacing is applied before the badge's
 * own background, border and padding.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.R
import com.jalrenex.homework.enums.ApproveQuestionType

/**
 * 答案标签：客观题显示答案，其余显示“答案解析”
 */
@Composable
fun AnswerLabel(
    modifier: Modifier = Modifier,
    type: ApproveQuestionType,
    answer: String,
) {
    // Order matters here. Background and border use the same circle shape and come before padding,
    // so the fill and the 0.5 dp outline surround the padded content rather than sitting inside
    // it.
    Row(
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.primaryContainer,
                shape = CircleShape,
            )
            .border(
                width = 0.5.dp,
                color = MaterialTheme.colorScheme.primary,
                shape = CircleShape,
            )
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 图标
        Icon(
            painter = painterResource(id = R.drawable.ic_approve_answer),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified
        )

        // 说明文字
        Text(
            text = when (type) {
                // Only OBJECTIVE puts the answer into the text, so answer "B" is shown after the
                // prefix. For any other type, answer is ignored completely.
                ApproveQuestionType.OBJECTIVE -> "答案：$answer"
                else -> "答案解析"
            },
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
