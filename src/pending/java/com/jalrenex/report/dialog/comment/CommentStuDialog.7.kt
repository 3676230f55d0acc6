package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.report.vm.comment.LocalCommentDetailVM
import com.selrito.jzjx.commonlib.R
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun readBooleanState(state: MutableState<Boolean>) = state.value

private fun writeBooleanState(state: MutableState<Boolean>, boolean: Boolean) {
    state.value = boolean
}

private fun launchEditSubjectiveTask(scope: CoroutineScope, state: MutableState<Boolean>) {
    // launch returns at once, so editSubjectiveTask finishes after this function has returned.
    scope.launch {
        editSubjectiveTask(state)
    }
}

private fun forwardText(function: (String) -> Unit, text: String) {
    function(text)
}

/** 清除焦点并收起软键盘 */
private fun KeyboardActionScope.clearFocusAndHideKeyboard(
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController?
) {
    focusManager.clearFocus()
    // When no keyboard controller is available, only the focus is cleared.
    keyboard?.hide()
}

/**
 * 判断题评分选项
 */
@Composable
private fun EditJudgment(modifier: Modifier = Modifier, answer: BigDecimal, onClick: (BigDecimal) -> Unit) {
    val vm = LocalCommentDetailVM.current
    val internalState by vm.internalState.collectAsState()
    // Outside comment mode 3 no option is highlighted, even the one equal to the answer, and taps
    // are ignored.
    val enable = internalState.commentMode == 3
    // The options are fixed at 0, 0.5 and 1. remember keeps the same list across recompositions.
    val options = remember {
        mutableStateListOf(BigDecimal.ZERO, BigDecimal("0.5"), BigDecimal.ONE)
    }

    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        options.forEach { auto ->
            val enableBg = auto.compareTo(answer) == 0 && enable
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .then(
                        if (enableBg) {
                            Modifier.background(
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(4.dp)
                            )
                        } else {
                            Modifier.border(
                                0.5.dp,
                                colorBorder,
                                RoundedCornerShape(4.dp)
                            )
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // A value of 0 gets the wrong icon, 1 gets the correct icon, and any other value
                // gets the half-correct icon.
                Icon(
                    painter = when {
                        // compareTo is used instead of equals because BigDecimal equals also
                        // compares scale, so an answer of 1.0 or 0.50 would never match an option;
                        // compareTo matches by value only.
                        auto.compareTo(BigDecimal.ZERO) == 0 -> painterResource(R.drawable.ic_tool_wrong)
                        auto.compareTo(BigDecimal.ONE) == 0 -> painterResource(R.drawable.ic_tool_correct)
                        else -> painterResource(R.drawable.ic_tool_half_correct)
                    }, contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .clickNoRipple(enable) {
                            // The tapped value is only reported. The highlight changes only when
                            // the caller passes it back as answer.
                            onClick(auto)
                        },
                    tint = if (enableBg) Color.White else fontTitleColor
                )
            }
        }
    }
}
