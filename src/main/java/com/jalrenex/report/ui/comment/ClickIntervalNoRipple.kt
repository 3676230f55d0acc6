/*
 * Builds a clickable modifier with no ripple that drops repeated clicks and, on an accepted click,
 * reads the filter, internal and info states to open one of two report screens through
 * ReportModuleRouter. The time of the last accepted click is remembered for each composition, so a
 * click is handled only when at least time milliseconds have passed since then. When class or
 * subject is unset, a short toast asks for it instead.
 */
package com.jalrenex.report.ui.comment

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.report.driver.comment.CommentFilterUiState.FilterState as CommentFilterState
import com.jalrenex.report.driver.comment.CommentFilterUiState.InfoState
import com.jalrenex.report.driver.comment.CommentFilterUiState.InternalState

/**
 * 点击间隔
 * @param enabled 是否开启点击
 * @param onClickLabel 点击标签
 * @param role 角色
 * @param time 间隔时间
 * @param ctx 上下文
 * @param filterState 筛选器状态
 * @param internalState 内部参数状态
 * @param infoState 对外展示Info
 */
fun Modifier.clickIntervalNoRipple(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long,
    ctx: Context,
    filterState: State<CommentFilterState>,
    internalState: State<InternalState>,
    infoState: State<InfoState>,
): Modifier = composed {
    // 记录上次点击时间：
    var lastClickTime by remember { mutableLongStateOf(0) }
    // A remembered interaction source is passed with indication set to null, so presses draw no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }

    this.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role
    ) {
        // Example: with time 500 and lastClickTime 10000, a click at 10400 is dropped and one at
        // 10500 is handled. Because lastClickTime starts at 0, the first click passes whenever
        // time is below the current epoch milliseconds.
        val currentTime = System.currentTimeMillis()
        // 在规定时间间隔时间后，响应点击事件
        if (currentTime - time >= lastClickTime) {
            // The states are read through value when the click happens, so the latest selections
            // are used. A click that only shows a toast still updates lastClickTime and is
            // throttled like any other.
            filterState.value.run {
                val schoolId = school?.keyInt()
                val classId = cls?.keyString()
                val classTypeId = classType?.keyInt()
                // The subject key goes through its string form. A key that does not parse as an
                // Int gives null and shows the subject toast.
                val subjectId = subject?.key?.toString()?.toIntOrNull()
                // Class is checked before subject, so with both unset only the class toast shows.
                // School and class type may be null and are passed on as null.
                when {
                    classId == null -> {
                        ToastCompose.showShort(ctx, "请选择班级")
                    }

                    subjectId == null -> {
                        ToastCompose.showShort(ctx, "请选择学科")
                    }

                    else -> if (internalState.value.isState) {
                        // isState picks the route: this call also passes statID, and the other
                        // call has no statID.
                        ReportModuleRouter.startTempReportStat(
                            context = ctx,
                            mode = internalState.value.mode,
                            statID = internalState.value.statID,
                            schoolID = schoolId,
                            examID = internalState.value.examID,
                            examName = infoState.value.examName,
                            examTime = infoState.value.time,
                            grade = infoState.value.grade,
                            defClassType = classTypeId,
                            defClassNum = classId,
                            defSubjectID = subjectId
                        )
                    } else {
                        ReportModuleRouter.startTempReportTemp(
                            context = ctx,
                            mode = internalState.value.mode,
                            schoolID = schoolId,
                            examID = internalState.value.examID,
                            examName = infoState.value.examName,
                            examTime = infoState.value.time,
                            grade = infoState.value.grade,
                            defClassType = classTypeId,
                            defClassNum = classId,
                            defSubjectID = subjectId
                        )
                    }
                }
            }
            // 更新最后一次记录的点击时间
            lastClickTime = currentTime
        }
    }
}
