/*
 * Shows a toast for recall or normal marking mode on each qualifying call after the first, and
 * cancels any toast while the finish dialog shows.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * ui镜像：切换阅卷/回评模式时的 Toast 提示，完成窗显示时取消 Toast。
 */
internal fun MarkContainerView.checkMarkModeToast(
    vm: MarkVM,
    internalState: State<LegacyMarkDriver.Internal>,
    isFirst: MutableState<Boolean>,
    dialogState: State<LegacyMarkDriver.DialogState>,
) {
    // In modes 1, 3 and 4 nothing runs, including the finish-dialog cancel.
    if (
        internalState.value.mode != 1 &&
        internalState.value.mode != 4 &&
        internalState.value.mode != 3
    ) {
        // isFirst belongs to the caller; the first qualifying call only clears it, so the starting
        // mode gets no toast.
        if (isFirst.value) {
            isFirst.value = false
        } else {
            if (internalState.value.isRecallMode) { // 进入回评模式时清空阅卷缓存
                ToastCompose.showShort(context, "已进入回评模式")
                vm.dispatchMark(MarkIntent.ClearMarkCache)
            } else {
                ToastCompose.showShort(context, "已进入正常阅卷模式")
            }
        }
        if (dialogState.value.isShowFinish) {
            ToastCompose.cancel()
        }
    }
}
