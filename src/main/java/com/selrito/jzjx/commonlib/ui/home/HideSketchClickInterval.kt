/*
 * Builds a throttled click modifier that asks the view model to hide the function sketch. The last
 * accepted click time is kept in remembered state inside composed, so each element that uses the
 * modifier has its own window.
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
import com.selrito.jzjx.commonlib.drive.home.HomeManageIntent
import com.selrito.jzjx.commonlib.vm.home.HomeManageVM

/**
 * 关闭功能示意图点击（防抖间隔由time指定）
 */
internal fun Modifier.hideSketchClickInterval(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    vm: HomeManageVM
) = composed {
    // 记录上次点击时间
    var lastClickTime by remember { mutableLongStateOf(0L) }

    this.clickable(
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val currentTime = System.currentTimeMillis()
            if (currentTime - time >= lastClickTime) {
                // 分发VM意图：隐藏功能示意图（其余参数取默认值）
                vm.dispatch(HomeManageIntent.ShowSketch(isShow = false))
                // This is updated only when a click is accepted, so ignored taps do not extend the
                // window; with time = 500, a tap 300 ms after the last accepted one is dropped.
                lastClickTime = currentTime
            }
        }
    )
}
