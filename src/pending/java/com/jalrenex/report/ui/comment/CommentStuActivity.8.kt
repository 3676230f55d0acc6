package com.jalrenex.report.ui.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.util.extension.scaleNumber

class CommentStuActivity: ComposeActivity() {

    @Composable
    private fun FlowRowScope.ObjectiveOptionsContent(
        // 选项(字符编码)
        scores: List<Int>,
        // 选中的选项
        options: List<Int>,
        configScore: (Int) -> Unit,
        configUnfill: () -> Unit,
    ) {
        // Each score is a character code: 65 renders as "A" through Char(it). The same value is
        // passed to configScore and looked up in options.
        scores.forEach {
            val selected by remember {
                // The remember has no keys and the lambda captures this call's options, so
                // selected may not update when a new options list arrives without the same
                // instance being mutated.
                derivedStateOf { options.containsIndex(it) }
            }
            // clickable(threshold = 100) is a project overload, not the Compose clickable; the
            // threshold value is passed through as written.
            val cardState = Modifier.getCardState(selected).clickable(threshold = 100) {
                configScore.invoke(it)
            }
            Text(
                modifier = cardState,
                text = Char(it).toString(),
                style = MaterialTheme.typography.bodyMedium,
                color = selected.takeIf { s -> s }?.let {
                    Color.White
                } ?: fontTitleColor, textAlign = TextAlign.Center
            )
        }
        // 未填下标为:0
        val selected = options.containsIndex(0)
        val cardState = Modifier.getCardState(selected).clickable(threshold = 100) {
            configUnfill.invoke()
        }
        Text(
            modifier = cardState,
            text = "未填",
            style = MaterialTheme.typography.bodyMedium,
            color = selected.takeIf { it } ?.let {
                Color.White
            } ?: fontTitleColor, textAlign = TextAlign.Center
        )
    }

    /**
     * 该index是否选中
     */
    private inline fun List<Int>.containsIndex(index: Int): Boolean = this.contains(index)

    @Composable
    private inline fun Modifier.getCardState(selected: Boolean): Modifier {
        // A minimum width of 38.dp keeps single-letter cards the same size; padding comes after
        // the background, so it pads the text inside the fill or border.
        return this.widthIn(min = 38.dp).then(
            if (selected) background(
                MaterialTheme.colorScheme.primary,
                RoundedCornerShape(4.dp),
            ) else border(
                0.5.dp,
                colorBorder,
                RoundedCornerShape(4.dp)
            )
        ).padding(vertical = 8.dp)
    }

    /**
     * 主观分数编辑框
     */
    @Composable
    private fun EditSubjective(
        modifier: Modifier = Modifier,
        // 满分
        fullScore: Double?,
        // 学生填写的分数
        score: String,
        onChangeScore: (String) -> Unit
    ) {
        val focusManager = LocalFocusManager.current
        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        Row(
            modifier, horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 满分
            Text(
                text = "满分：${fullScore?.scaleNumber(1) ?: "-"}分", color = fontTitleColor,
                style = MaterialTheme.typography.bodySmall
            )
            // 输入框
            CustomTextFieldV2(
                modifier = Modifier
                    .width(76.dp)
                    .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                value = score,
                onValueChange = remember(onChangeScore) {
                    // 分数变化
                    { str: String -> onChangeScore(str) }
                },
                textStyle = LocalTextStyle.current.copy(color = fontTitleColor, fontSize = 14.sp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                keyboardActions = KeyboardActions(
                    remember(focusManager, softwareKeyboardController) {
                        // 收起键盘
                        { _: KeyboardActionScope ->
                            focusManager.clearFocus()
                            // Clearing focus alone may leave the keyboard up, so it is also
                            // hidden; the controller can be null.
                            softwareKeyboardController?.hide()
                        }
                    }
                )
            )
            // 分
            Text(
                text = "分", color = fontTitleColor,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
