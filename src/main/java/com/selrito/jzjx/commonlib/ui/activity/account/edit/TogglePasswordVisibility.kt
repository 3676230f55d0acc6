package com.selrito.jzjx.commonlib.ui.activity.account.edit

import androidx.compose.ui.Modifier
import com.jalrenex.lib.ui.clickNoRipple

/**
 * 用于密码输入框显示与隐藏的 [Modifier]。
 */
internal fun Modifier.togglePasswordVisibility(
    isShowPassword: Boolean,
    onShowPassword: (Boolean) -> Unit
) = this.clickNoRipple { onShowPassword(isShowPassword.not()) }
