/*
 * Throttled click modifier that always navigates with the route "home", whatever element it is
 * attached to; clicks closer than time milliseconds to the last accepted one are dropped.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

/**
 * 功能导航防重点击（间隔由time指定）
 */
internal fun Modifier.navClickInterval(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    onNav: (String) -> Unit
) = composed {
    // Because this starts at 0, the first click passes for any ordinary time value, since the
    // wall-clock millis minus time stays far above 0.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    this.clickable(
        enabled = enabled, // 可点击状态
        onClickLabel = onClickLabel, // 可选的无障碍标签
        role = role, // 无障碍角色
        onClick = {
            val currentTime = System.currentTimeMillis()
            if (currentTime - time >= lastClickTime) { // 间隔≥time才响应
                onNav("home") // 导航到home
                lastClickTime = currentTime // 更新最后点击时间
            }
        }
    )
}
