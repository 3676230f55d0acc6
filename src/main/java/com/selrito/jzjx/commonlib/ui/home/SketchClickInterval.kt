/*
 * Throttled click modifier that asks the view model to show a sketch for one function entity,
 * titled from its name and using its default icon. It keeps its own remembered last click time per
 * element, so show and hide clicks are throttled independently.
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
import com.jalrenex.lib.entity.FuncEntity
import com.selrito.jzjx.commonlib.drive.home.HomeManageIntent
import com.selrito.jzjx.commonlib.vm.home.HomeManageVM

/**
 * 显示功能示意图点击（防抖间隔由time指定）
 */
internal fun Modifier.sketchClickInterval(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    vm: HomeManageVM, // ViewModel：处理示意图显示逻辑
    entity: FuncEntity // 功能实体：传递名称/图标到示意图
) = composed {
    // 记录上次点击时间
    var lastClickTime by remember { mutableLongStateOf(0L) }

    // Comparing currentTime - time with lastClickTime accepts a click once time ms have passed:
    // with time = 800 and the last accepted click at T, a click at T + 799 is ignored and one at T
    // + 800 shows the sketch.
    this.clickable(
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val currentTime = System.currentTimeMillis()
            // 点击间隔≥time才触发显示示意图
            if (currentTime - time >= lastClickTime) {
                // 分发VM意图：显示功能示意图
                // 传递参数：显示状态（true）、示意图标题（功能名+"功能示意图"）、功能图标
                vm.dispatch(
                    HomeManageIntent.ShowSketch(
                        isShow = true,
                        title = "${entity.name}功能示意图",
                        image = entity.iconDef // 功能图标（用于示意图内显示）
                    )
                )
                // 更新最后点击时间，开始下一轮防抖
                lastClickTime = currentTime
            }
        }
    )
}
