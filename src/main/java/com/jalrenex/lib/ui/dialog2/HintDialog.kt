/*
 * Shows a titled message dialog through the shared base dialog, adding a button row only when a
 * cancel or confirm callback is supplied.
 */
package com.jalrenex.lib.ui.dialog2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * 消息确认弹窗组件。
 */
@Composable
fun HintDialog(
    isShow: Boolean,
    title: String,
    message: String,
    onDismiss: () -> Unit,
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    cancelText: String = "取消",
    confirmText: String = "确定"
) {
    // isShow and onDismiss pass straight through, so showing and dismissing are left to
    // BaseDialog.
    DialogDefaults.BaseDialog(isShow, title = title, onDismiss = onDismiss) {
        Text(text = message, style = MaterialTheme.typography.titleSmall)

        // When both callbacks are null, the dialog shows only the message; if only one is set, the
        // null one still reaches DialogButtons.
        if (onCancel != null || onConfirm != null)
            DialogDefaults.DialogButtons(modifier = Modifier.fillMaxWidth(), cancelText = cancelText, onCancel = onCancel, confirmText = confirmText, onConfirm = onConfirm)
    }
}
