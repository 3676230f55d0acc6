package com.jalrenex.report.ui.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.entity.comment.CommentStuEntity

class CommentStuActivity : ComposeActivity() {

    /**
     * 学生条目
     * 专注于展示学生
     */
    @Composable
    private fun StudentItemWhole(
        scoreMode: Int,
        entity: CommentStuEntity,
        isSelected: Boolean,
        onClick: (CommentStuEntity) -> Unit,
    ) {
        // Any status other than NORMAL counts as a recognition anomaly and switches fill, border
        // and text to accent5.
        val isNormal = entity.recognitionStatus == RecognitionStatus.NORMAL
        val color = if (isNormal) MaterialTheme.colorScheme.primary else accent5
        val name: String
        if (entity.score != null) {
            // Object entries never show a score even when one is set; only the extra name is
            // appended.
            if (entity.isObject) {
                name = "${entity.studentName}${entity.extraName ?: ""}"
            } else {
                // scoreMode 1 shows the raw score with a 分 suffix; any other value treats score as
                // a fraction and shows it times 100 as a percent, so 0.85 displays as 85 via
                // percent().
                if (scoreMode == 1) {
                    name = "${entity.studentName}(${entity.score.scaleNumber()}分)${entity.extraName ?: ""}"
                } else {
                    name =
                        "${entity.studentName}(${(entity.score.toDouble() * 100).percent()})${entity.extraName ?: ""}"
                }
            }
        } else {
            // With no score the extra name is dropped too, so only the bare student name is shown.
            name = entity.studentName
        }
        // Selection wins over recognition status: a selected item is filled with the status color
        // and has no click handler, so tapping it again does nothing.
        if (isSelected) {
            Text(
                modifier = Modifier
                    .background(color, RoundedCornerShape(4.dp))
                    .padding(8.dp),
                textAlign = TextAlign.Center,
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White
            )
        } else if (isNormal) {
            // Normal and anomalous items differ only in border and text color; both stay clickable
            // and pass the entity back.
            Text(
                modifier = Modifier
                    .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                    .padding(8.dp)
                    .studentClick(
                        data = entity,
                        onClickWithResult = onClick
                    ),
                textAlign = TextAlign.Center,
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                color = fontTitleColor
            )
        } else {
            //识别异常学生
            Text(
                modifier = Modifier
                    .border(0.5.dp, accent5, RoundedCornerShape(4.dp))
                    .padding(8.dp)
                    .studentClick(
                        data = entity,
                        onClickWithResult = onClick
                    ),
                textAlign = TextAlign.Center,
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                color = accent5
            )
        }
    }

}
