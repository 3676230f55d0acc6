package com.selrito.jzjx.commonlib.ui.widget.mark

import android.util.Log
import androidx.compose.runtime.State
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * Fills every question's temporary score from markInfo totals, then refreshes and flashes the
 * result.
 */
internal class BindScoreFromMarkInfoAction(
    private val view: MarkContainerView,
    private val vm: MarkVM,
    private val stateEntity: State<MarkPagerEntity.MarkEntity?>,
    private val internalState: State<LegacyMarkDriver.Internal>,
) : () -> Unit {
    override fun invoke() {
        // Runs only while scrollState is 0; otherwise the click is ignored.
        if (view.scrollState == 0) {
            // A null entity or a null list counts as 0 questions, so single-question entries are
            // left unchanged.
            val isMultiQuestion = (stateEntity.value?.quList?.size ?: 0) > 1
            if (!isMultiQuestion) return
            stateEntity.value?.quList?.forEach { question ->
                if (ClientUtil.isDebug()) Log.i("TempScore", "临时分2")
                // The temporary score is null if markInfo is null.
                question.setTempScore(vm.markInfo?.getTotalScore(question.questionNum))
            }
            vm.refreshBindData()
            vm.dispatchMark(MarkIntent.ShowBindScoreFlash)
            // When auto-commit is on, the bound scores are committed straight away.
            if (internalState.value.isAutoCommit) {
                vm.commitScore(0)
            }
        }
    }
}
