package com.jalrenex.homework.vm.approve

import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.ClassEntity
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class ApproveVM : ComposeViewModel() {

    private val classList = mutableStateListOf<ClassEntity>()
    private val internalState =
        MutableStateFlow(ApproveState.InternalState())

    // Loads the homework's base info, then rebuilds the per-class approval list.
    private suspend fun refreshBaseInfo() {
        internalState.value = internalState.value.copy(
            pageState = LoadingState.LOADING,
        )
        val res = ApiLibHomeworkImpl.baseInfo(internalState.value.homeworkID)
        if (!res.isSuccess) {
            internalState.value = internalState.value.copy(
                pageState = LoadingState.ERROR.apply { message = res.msg },
            )
            // On failure, classList and scoreMode keep their previous values.
            return
        }

        // Missing base data falls back to score mode 0.
        internalState.value = internalState.value.copy(
            scoreMode = res.data?.scoreMode ?: 0,
        )
        val classes = ApiApproveImpl.classApproveList(internalState.value.homeworkID)
        classList.clear()
        // Null entries are dropped, and missing data leaves the list empty rather than keeping old
        // rows. Rates are fractions: 0.5 becomes 50 before scaleNumber and the "%" suffix.
        classList.addAll(classes.data?.filterNotNull()?.map {
            // A confidence of 0.0 or null shows as an empty string. The average score shows "-"
            // unless showScoreRate is exactly 1.
            ClassEntity(
                homeworkID = it.hwId ?: -1,
                className = it.classNum ?: "",
                submitNum = it.submitNum ?: 0,
                totalNum = it.totalNum ?: 0,
                confidence = it.confidence?.takeIf { c -> c != 0.0 }?.let { d ->
                    "${(d * 100).scaleNumber()}%"
                } ?: "",
                avgScore = if (it.showScoreRate != 1) "-" else (
                        it.scoreRate?.let { r -> (r * 100).scaleNumber() }?.let { s -> "$s%" } ?: "-"
                        ),
                accuracy = it.verifyRate?.let { r -> (r * 100).scaleNumber() }?.let { s -> "$s%" } ?: "-",
            )
        } ?: emptyList())

        internalState.value = internalState.value.copy(
            pageState = LoadingState.IDLE,
        )
    }

}
