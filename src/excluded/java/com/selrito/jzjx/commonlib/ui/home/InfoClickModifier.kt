package com.selrito.jzjx.commonlib.ui.home

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.lib.entity.FuncEntity
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * 功能项的点击 Modifier 工厂。
 *
 * @param enabled 是否允许点击。
 * @param onClickLabel 可选的点击语义标签。
 * @param role 语义角色用途。
 * @param time 最小点击间隔毫秒数。
 * @param entity 当前项绑定的功能实体。
 * @param context 页面上下文。
 * @param vm 主页 ViewModel。
 * @param infoState 信息状态。
 */
class InfoClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val entity: FuncEntity,
    private val context: Context,
    private val vm: HomeVM,
    private val infoState: State<*>
) {
    /**
     * 生成带点击间隔的点击 Modifier。
     */
    @Composable
    operator fun invoke(modifier: Modifier): Modifier = modifier.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = InfoClickAction(
            time,
            remember { mutableLongStateOf(0L) },
            entity,
            context,
            vm,
            infoState
        )
    )
}
