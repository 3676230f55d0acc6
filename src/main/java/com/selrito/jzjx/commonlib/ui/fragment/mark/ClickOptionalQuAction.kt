/*
 * Handles a tap on an optional question, ignoring taps under time milliseconds apart and otherwise
 * asking MarkVM to select it.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.runtime.MutableLongState
import com.selrito.jzjx.commonlib.drive.mark.LegacyOptionalQuEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * 点击题目
 */
internal class ClickOptionalQuAction(
    private val lastClickTime: MutableLongState,
    private val time: Long,
    private val vm: MarkVM,
    private val entity: LegacyOptionalQuEntity,
) : () -> Unit {
    override fun invoke() {
        System.currentTimeMillis().let { now ->
            if (now - time >= lastClickTime.longValue) {
                // No selection while the current question has isRemark 1 or the entry is already
                // selected.
                if (vm.currentQuestion?.isRemark != 1 && !entity.isSelected) {
                    vm.dispatchSetting(MarkSettingIntent.ClickOptionalQu(entity.questionNum))
                }
                // Set even when selection was skipped, so such taps still restart the interval.
                lastClickTime.longValue = now
            }
        }
    }

}
