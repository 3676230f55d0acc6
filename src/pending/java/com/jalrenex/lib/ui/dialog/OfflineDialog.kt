package com.jalrenex.lib.ui.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.jalrenex.lib.R
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.OfflineUtil

/**
 * 掉线对话框
 *
 * @param context 上下文对象
 */
class OfflineDialog(context: Context): AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside taps cannot close it; the button is the only way out.
        setCancelable(false)
        // Clears the window's default background so only the layout's own shape shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.Transparent.toArgb()))
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_offline, null)
        setContentView(view)
        val btnOfflineConfirm = view.findViewById<TextView>(R.id.btnOfflineConfirm)
        // 根据角色显示不同的背景
        if (ClientUtil.isTeacher()) {
            // Button styling follows the current role, read once when the dialog is created.
            btnOfflineConfirm.setBackgroundResource(R.drawable.btn_tch_confirm)
        } else {
            btnOfflineConfirm.setBackgroundResource(R.drawable.btn_stu_confirm)
        }
        // 重新登录
        btnOfflineConfirm.setOnClickListener {
            // Dismissed before leaving, so the dialog is not left attached to the closing screen.
            dismiss()
            // 跳转登录页
            OfflineUtil.exitToLogin()
        }
    }

}

/**
 * 掉线对话框 (Compose): shows [msg] while [isShow]; the button goes on with [onConfirm].
 */
@Composable
fun OfflineDialog(isShow: Boolean, msg: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    if (!isShow) return
    AlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        text = { Text(msg) },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onConfirm()
            }) { Text("重新登录") }
        }
    )
}
