package com.selrito.jzjx.commonlib.ui.activity.account.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * 注册成功页面使用的可组合 lambda 单例。
 */
internal object `ComposableSingletons$RegisterSuccessScreenKt` {
    /**
     * 返回登录页按钮的文本内容。
     */
    internal val `lambda$_1539487942`: @Composable RowScope.() -> Unit = {
        Text("返回登录页", color = Color.White, fontSize = 16.sp)
    }
}
