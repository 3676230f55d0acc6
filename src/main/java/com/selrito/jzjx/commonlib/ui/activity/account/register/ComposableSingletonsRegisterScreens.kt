/*
 * Holds reusable composable lambdas for registration screens: white 16sp labels for the submit,
 * next-step and confirm buttons, taking a RowScope receiver so they fit a button's content slot,
 * plus a red phone-number error hint. Stored as object fields, each lambda is one shared instance.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 注册页面使用的可组合 lambda 单例。
 */
internal object ComposableSingletonsRegisterScreens {
    /**
     * 提交按钮的文本内容。
     */
    internal val submitButtonContent: @Composable RowScope.() -> Unit = {
        Text("提交", color = Color.White, fontSize = 16.sp)
    }

    /**
     * 手机号码不正确时显示的错误提示。
     */
    internal val phoneErrorHint: @Composable (Boolean) -> Unit = {
        if (it) {
            // Emitted only when the flag is true; with false the lambda draws nothing, so the hint
            // takes no space.
            Text("手机号码不正确，请确认后重新输入！", Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = Color.Red, fontSize = 12.sp)
        }
    }

    /**
     * 下一步按钮的文本内容。
     */
    internal val nextStepButtonContent: @Composable RowScope.() -> Unit = {
        Text("下一步", color = Color.White, fontSize = 16.sp)
    }

    /**
     * 确定按钮的文本内容。
     */
    internal val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text("确定", color = Color.White, fontSize = 16.sp)
    }
}
