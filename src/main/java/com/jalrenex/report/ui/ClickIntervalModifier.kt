/*
 * Builds a ripple-free clickable Modifier whose click opens a student report through a debounced
 * ClickIntervalAction. A new action is created on each recomposition, but all of them share the
 * remembered lastClickTime, so the interval holds across recompositions while the constructor
 * values feed the router call.
 */
package com.jalrenex.report.ui

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.report.entity.DistEntity

internal class ClickIntervalModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val entity: DistEntity.ChildEntity,
    private val context: Context,
    private val examMode: Int,
    private val statID: Int,
    private val examID: Int,
    private val schoolID: Int?,
    private val classNum: String?,
    private val classType: Int?
) {

    @Composable
    fun Modifier.invoke(): Modifier {
        // 记录最后一次点击事件，单位毫秒
        val lastClickTime = remember { mutableLongStateOf(0L) }
        // 点击事件交互源
        val interactionSource = remember { MutableInteractionSource() }
        // indication = null hides press feedback, and enabled = false makes clickable ignore taps
        // entirely.
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ClickIntervalAction(
                time = time,
                lastClickTime = lastClickTime,
                entity = entity,
                context = context,
                examMode = examMode,
                statID = statID,
                examID = examID,
                schoolID = schoolID,
                classNum = classNum,
                classType = classType
            )
        )
    }
}
