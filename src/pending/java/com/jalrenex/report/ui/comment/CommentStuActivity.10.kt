package com.jalrenex.report.ui.comment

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2

/**
 * Screen activity hosting the percentage editor.
 */
class CommentStuActivity : ComposeActivity() {

    /**
     * Lets the user edit a percentage value in a row with a text field and a
     * trailing percent sign.
     */
    @Composable
    private fun EditPercent(
        modifier: Modifier = Modifier,
        percent: String,
        onChangePercent: (String) -> Unit
    ) {
        val focusManager = LocalFocusManager.current
        // The controller can be null when no software keyboard is available, hence the safe call
        // when hiding it.
        val keyboardController = LocalSoftwareKeyboardController.current
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "正确率：",
                color = fontTitleColor,
                style = MaterialTheme.typography.bodySmall
            )
            // The field does no validation or clamping: every edit, including an empty or
            // non-numeric string, goes straight to onChangePercent, so the caller owns parsing and
            // range checks.
            CustomTextFieldV2(value = percent,
                onValueChange = onChangePercent,
                modifier = Modifier
                    .width(76.dp)
                    .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                textStyle = LocalTextStyle.current.copy(
                    color = fontTitleColor,
                    fontSize = 14.sp
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                keyboardActions = KeyboardActions(onAny = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }))
            Text(
                text = "%",
                color = fontTitleColor,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
