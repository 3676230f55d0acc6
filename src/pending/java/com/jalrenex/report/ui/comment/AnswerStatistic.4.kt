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

import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.entity.comment.CommentStuEntity

// Student chip: filled when selected, outlined and clickable otherwise.
@Composable
private fun StudentItemWhole(
    scoreMode: Int,
    entity: CommentStuEntity,
    isSelected: Boolean,
    onClick: (CommentStuEntity) -> Unit
) {
    // Any status other than NORMAL counts as abnormal and switches the fill, border and text to
    // accent5.
    val abnormal =
        entity.recognitionStatus != RecognitionStatus.NORMAL
    val stringColor = if (abnormal) accent5 else MaterialTheme.colorScheme.primary
    val score = entity.score
    val studentName = entity.studentName
    // orEmpty keeps a null extraName from printing "null" in the templates below.
    val extName = entity.extraName.orEmpty()
    // Branch order matters: a null score shows only the name, and isObject wins over scoreMode, so
    // those entities never show a score. Otherwise the score is treated as a fraction when not in
    // mode 1, e.g. 0.85 becomes 85 before percent().
    val stringScore = when {
        score == null -> studentName
        entity.isObject ->
            "$studentName$extName"

        scoreMode == 1 ->
            "$studentName(${score.scaleNumber()}分)$extName"

        entity.isComposite ->
            "$studentName(${CompositeUtil.getLevel(score).first})$extName"

        else ->
            "$studentName(${(score * 100).percent()})$extName"
    }

    // The selected chip has no click handler, so tapping the current student does nothing.
    if (isSelected) {
        Text(
            stringScore,
            modifier = Modifier
                .background(stringColor, RoundedCornerShape(4.dp))
                .padding(6.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    } else {
        if (abnormal) {
            val modifier = Modifier
                .border(0.5.dp, stringColor, RoundedCornerShape(4.dp))
                .padding(6.dp)
                .clickIntervalNoRipple {
                    onClick(entity)
                }
            Text(
                stringScore, modifier = modifier,
                color = stringColor,
                textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium
            )
        } else {
            val modifier = Modifier
                .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                .padding(6.dp)
                .clickIntervalNoRipple {
                    onClick(entity)
                }
            Text(
                stringScore, modifier = modifier,
                color = fontTitleColor,
                textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
