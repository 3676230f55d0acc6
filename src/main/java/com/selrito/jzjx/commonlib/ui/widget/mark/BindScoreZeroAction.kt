package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * Sets every question's temporary score to 0.0, using the same guards as
 * BindScoreFromMarkInfoAction.
 */
internal class BindScoreZeroAction(
    private val view: MarkContainerView,
    private val vm: MarkVM,
    private val stateEntity: State<MarkPagerEntity.MarkEntity?>,
    private val internalState: State<LegacyMarkDriver.Internal>,
) : () -> Unit {
    override fun invoke() {
        // Only runs while scrollState is 0.
        if (view.scrollState == 0) {
            // Fewer than two questions, or a null entity, means nothing is changed.
            val isMultiQuestion = (stateEntity.value?.quList?.size ?: 0) > 1
            if (!isMultiQuestion) return
            stateEntity.value?.quList?.forEach { question ->
                question.setTempScore(0.0)
            }
            // The refresh happens after all scores are set, so the flash shows the final values.
            vm.refreshBindData()
            vm.dispatchMark(MarkIntent.ShowBindScoreFlash)
            if (internalState.value.isAutoCommit) {
                vm.commitScore(0)
            }
        }
    }
}
