package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.report.vm.comment.LocalCommentDetailVM
import kotlinx.coroutines.launch

/**
 * Shows the student accuracy as a percent field between a label and a "%" suffix. The caller holds
 * the text: the field shows only `percent` and reports edits through `onChangePercent`.
 */
@Composable
private fun EditPercent(
    modifier: Modifier = Modifier,
    percent: String,
    onChangePercent: (String) -> Unit
) {
    val commentDetailVM = LocalCommentDetailVM.current
    val internalState = commentDetailVM.internalState.collectAsState()
    // remember keeps this true once set, so the field is disabled only on its first composition.
    var enablePercent by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The field only becomes enabled once the first composition has been applied.
    SideEffect { scope.launch { enablePercent = true } }
    val focusManager = LocalFocusManager.current
    val keyBoardController = LocalSoftwareKeyboardController.current
    // The field is editable only when commentMode is 3 and the delayed flag above is set.
    // collectAsState recomposes on each state change, so this follows the mode.
    val editable = internalState.value.commentMode == 3
    Row(modifier, Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        Text("学生正确率：", color = fontTitleColor, style = MaterialTheme.typography.bodySmall)
        // Edits are forwarded raw. The Number keyboard does not validate digits or range here. Any
        // IME action clears focus, and hides the keyboard when a controller exists.
        CustomTextFieldV2(
            modifier = Modifier.width(76.dp)
                .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            text = percent, enabled = editable && enablePercent,
            style = LocalTextStyle.current.copy(
                color = fontTitleColor,
                fontSize = 14.sp
            ),
            onValueChange = { onChangePercent(it) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            keyboardActions = KeyboardActions(onAny = {
                focusManager.clearFocus()
                keyBoardController?.hide()
            })
        )
        Text("%", color = fontTitleColor, style = MaterialTheme.typography.bodySmall)
    }
}
