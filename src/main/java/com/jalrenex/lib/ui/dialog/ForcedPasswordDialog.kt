/*
 * Shows the account security dialog in its password-change mode, with a cancel callback that does
 * nothing.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.jalrenex.lib.router.AccountModuleRouter
import com.jalrenex.lib.ui.account.AccountSecurityDialog

/**
 * 强制修改密码弹框：只能去修改密码，不能关闭
 */
@Composable
fun ForcedPasswordDialog(isShow: Boolean) {
    // Read during composition and captured by onConfirm, which needs it to open the password
    // screen.
    val context = LocalContext.current
    // Mode 4 offers only the change; back and outside taps are ignored by the security dialog.
    AccountSecurityDialog(
        mode = 4,
        isShow = isShow,
        message = "为了保障您的账户安全，请及时修改登录密码，以提升账户安全等级",
        onCancel = {},
        onConfirm = { AccountModuleRouter.editPwdDirect(context) }
    )
}
