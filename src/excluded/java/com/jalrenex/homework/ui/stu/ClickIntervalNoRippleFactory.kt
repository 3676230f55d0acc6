/*
 * Builds a clickable Modifier with no ripple indication, whose click goes to ClickIntervalOnClick
 * along with the configured time, a remembered last-click timestamp and the bound entity.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity

class ClickIntervalNoRippleFactory(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onClick: (VacationCheckQuestionEntity) -> Unit,
    private val entity: VacationCheckQuestionEntity
) {
    @Composable
    fun Modifier.create() : Modifier{
        // 保存上一次点击时间
        val lastClickTime = remember { mutableLongStateOf(0L) }
        // Remembered so the same interaction source survives recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        // Captures the class's entity callback before the local val below shadows the name
        // onClick.
        val itemClick = this@ClickIntervalNoRippleFactory.onClick
        // Adapts the entity-taking callback to the no-argument lambda that clickable expects.
        val onClick: () -> Unit = ClickIntervalOnClick(time, lastClickTime, itemClick, entity)
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            // 启用状态
            enabled = enabled,
            // 无障碍描述
            onClickLabel = onClickLabel,
            // 组件角色（按钮、链接等）
            role = role,
            // 点击事件
            onClick = onClick,
        )
    }
}
