/*
 * Makes an element clickable with no ripple and reports the plugin's id to the view model on each
 * tap. Unlike the other click modifiers in this package, it has no throttle, so repeated taps are
 * each dispatched.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.jalrenex.lib.entity.FuncEntity
import com.selrito.jzjx.commonlib.drive.home.HomeManageIntent
import com.selrito.jzjx.commonlib.vm.home.HomeManageVM

/**
 * 插件点击无波纹 + 分发插件点击意图（Modifier扩展：无波纹点击处理）
 */
internal fun Modifier.pluginClickNoRipple(vm: HomeManageVM, entity: FuncEntity) = composed {
    // 创建无波纹交互源
    val interactionSource = remember { MutableInteractionSource() }
    // The interaction source is remembered so the same instance survives recomposition.
    this.clickable(
        interactionSource = interactionSource, // 交互源（需与indication配合）
        indication = null, // 无波纹指示（设为null表示无波纹）
        onClick = {
            // 分发插件点击事件到VM（通过功能ID标识点击的插件）
            vm.dispatch(HomeManageIntent.ClickPlugin(entity.id))
        }
    )
}
