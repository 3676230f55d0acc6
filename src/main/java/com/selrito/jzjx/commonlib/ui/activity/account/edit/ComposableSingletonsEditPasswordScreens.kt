/*
 * Row-content lambdas for the password-edit buttons, each a plain white 16sp label without the
 * medium weight used elsewhere.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal val sendCodeButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "发送验证码", color = Color.White, fontSize = 16.sp)
}

internal val confirmButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "确定", color = Color.White, fontSize = 16.sp)
}

/**
 * Same text as secondNextStepButtonContent, but a distinct value, so changing one leaves the other
 * untouched.
 */
internal val firstNextStepButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "下一步", color = Color.White, fontSize = 16.sp)
}

/**
 * Kept as its own val so this step's label can change independently.
 */
internal val secondNextStepButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "下一步", color = Color.White, fontSize = 16.sp)
}
