package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.vm.comment.LocalCommentDetailVM
import kotlinx.coroutines.launch

@Composable
private fun EditObjective(
    objectiveScoreGroup: List<Int>,
    selectedScores: List<Int>,
    onSelectScore: (Int) -> Unit,
    onUnselectScore: () -> Unit,
) {
    FlowRow(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
    ) {
        objectiveScoreGroup.forEach {
            // This is remembered per chip, so the selection check is tied to each score's slot in
            // the composition.
            val isSelected by remember { derivedStateOf { selectedScores.contains(it) } }
            val modifier =
                Modifier
                    .widthIn(min = 38.dp)
                    .then(if (isSelected) Modifier.background(
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(4.dp)
                    ) else Modifier.border(
                        width = 0.5.dp,
                        color = colorBorder,
                        shape = RoundedCornerShape(4.dp)
                    ))
                    .padding(vertical = 8.dp)
                    .onClickDebounce {
                        // Tapping an already selected score calls onSelectScore again; whether
                        // that toggles or keeps the score is up to the caller.
                        onSelectScore(it)
                    }
            // Each score is shown as the character with that code.
            Text(
                text = Char(it).toString(),
                modifier = modifier,
                color = if (isSelected) Color.White else fontTitleColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The "未填" chip counts as selected when the list holds 0. Tapping it calls onUnselectScore
        // instead of onSelectScore(0).
        val isSelected = selectedScores.contains(0)
        val modifier =
            Modifier
                .widthIn(min = 38.dp)
                .then(if (isSelected) Modifier.background(
                    MaterialTheme.colorScheme.primary,
                    RoundedCornerShape(4.dp)
                ) else Modifier.border(
                    width = 0.5.dp,
                    color = colorBorder,
                    shape = RoundedCornerShape(4.dp)
                ))
                .padding(vertical = 8.dp)
                .onClickDebounce {
                    onUnselectScore()
                }
        Text(
            text = "未填",
            modifier = modifier,
            color = if (isSelected) Color.White else fontTitleColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
@Composable
private fun EditSubjective(
    modifier: Modifier = Modifier,
    fullScore: Double?,
    score: String,
    onChangeScore: (String) -> Unit
) {
    // Stays false for the first composition and turns true only after the launched coroutine runs,
    // so autofocus is requested on a later recomposition rather than at once. Later SideEffect
    // runs set it to true again, which changes nothing.
    val focusJob = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    SideEffect {
        scope.launch {
            focusJob.value = true
        }
    }
    val focusRequester = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val commentDetailVM = LocalCommentDetailVM.current
    // Autofocus applies only while the view model's commentMode equals 3; in other modes the field
    // waits for a tap.
    val commentModeFlag = commentDetailVM.internalState.collectAsState().value.commentMode == 3
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        Text(
            text = "学生得分",
            color = fontTitleColor,
            style = MaterialTheme.typography.bodySmall
        )
        CustomTextFieldV2(
            modifier = Modifier
                .width(76.dp)
                .border(
                    width = 0.5.dp,
                    color = colorBorder,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            value = score,
            onValueChange = { onChangeScore(it) },
            autoFocus = commentModeFlag && focusJob.value,
            fontStyle = LocalTextStyle.current.copy(color = fontTitleColor, fontSize = 14.sp),
            keyboardActions = KeyboardActions {
                // The lambda handles every IME action, not just Default. Focus is cleared and the
                // keyboard is hidden.
                focusRequester.clearFocus()
                keyboardController?.hide()
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Default
            ),
        )
        Text(
            text = "分/满分：${fullScore?.scaleNumber(1) ?: "-"}分",
            color = fontTitleColor,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
