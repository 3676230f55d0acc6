/*
 * Composes BottomDialogWrapper only while isShow is true. By default it turns off both the
 * platform default width and decorFitsSystemWindows.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.runtime.Composable
import com.jalrenex.lib.ui.base.BottomDialogWrapper
import com.jalrenex.lib.ui.base.DialogProperties

@Composable
fun BottomDialog(isShow: Boolean, properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false), onDismiss: () -> Unit, content: @Composable () -> Unit){
    if (isShow) {
        BottomDialogWrapper(onDismiss, properties, content)
    }
}
