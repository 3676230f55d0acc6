package com.jalrenex.homework.vm.approve

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.MetaEntity
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.RoundingMode

class ApproveVM : ComposeViewModel() {

    private val _state = MutableStateFlow(ApproveState.InternalState())
    private val _settingState = MutableStateFlow(ApproveState.SettingState())
    private val _aiCommentDialogState = MutableStateFlow(ApproveState.AiCommentDialogState())

    private val metaList = mutableStateListOf<MetaEntity>()
    private val scorePanelList = mutableStateListOf<ScorePanelEntity>()
    private val scorePanelExtraList = mutableStateListOf<ScorePanelEntity>()
    private val studentList = mutableStateListOf<StudentEntity>()

    private suspend fun submit(isEditedMode: Boolean) {
        if (_state.value.currentQuestion == null) {
            ToastCompose.showShort(getApplication(), "未选择题号")
            return
        }
        _state.value = _state.value.copy(loading = LoadingState.LOADING)

        // Edited mode sends only edited students, and the other mode sends only unedited ones, so
        // the two calls never resend the same rows.
        val submitList =
            if (isEditedMode) studentList.filter { it.isEdited() } else studentList.filter { !it.isEdited() }

        if (submitList.isEmpty()) {
            if (isEditedMode) {
                ToastCompose.showShort(getApplication(), "无需要提交的修改数据")
            } else {
                ToastCompose.showShort(getApplication(), "无需要提交的剩余数据")
            }
            // Loading must be reset before the early return, or the indicator stays on.
            _state.value = _state.value.copy(loading = LoadingState.IDLE)
            return
        }

        val result = ApiApproveImpl.submit(
            entity = _state.value.currentQuestion!!,
            homeworkID = _state.value.homeworkID,
            list = submitList
        )
        if (!result.isSuccess) {
            ToastCompose.showShort(getApplication(), result.msg ?: "提交失败")
        } else {
            ToastCompose.showShort(getApplication(), "提交成功！")
            // The refresh runs in its own coroutine, so loading returns to IDLE without waiting
            // for it.
            viewModelScope.launch {
                refreshAll()
            }
        }
        _state.value = _state.value.copy(loading = LoadingState.IDLE)
    }

    private suspend fun refreshAll() {
        // Requires classNum and currentQuestion to be non-null, or this throws.
        refreshQuestionInfo(_state.value.classNum!!)
        refreshQuestion(_state.value.currentQuestion!!.questionNum, isResetStatus = false)
        refreshStudent()
    }

    // Picks the row-count filter for the current orientation and the matching item in it.
    private fun refreshRowCount() {
        val filter =
            if (_state.value.isLandscape) _settingState.value.rowCountLandscapeFilter else _settingState.value.rowCountPortraitFilter
        val item = if (_state.value.isLandscape) {
            filter?.findSameOrLast(_settingState.value.rowCount)
        } else {
            filter?.findSameOrFirst(_settingState.value.rowCount)
        }
        _settingState.value = _settingState.value.copy(
            rowCountFilter = filter,
            rowCountItem = item
        )
    }

    private fun refreshScorePanel() {
        if (_state.value.currentQuestion == null) {
            return
        }
        val scorePanelList =
            ApprovePanelParser.createPanel(
                _state.value.currentQuestion!!,
                _state.value.optionCount,
                _state.value.step
            )
        val scorePanelExtraList =
            ApprovePanelParser.createExtraPanel(
                _state.value.currentQuestion!!,
                metaList,
                _state.value.step
            )
        // The locals shadow the fields, so `this.` is needed to reach the state lists.
        this.scorePanelList.clear()
        this.scorePanelList.addAll(scorePanelList)
        this.scorePanelExtraList.clear()
        // The extra list holds the main panel's Number entries first, then the extra panel
        // entries.
        this.scorePanelExtraList.addAll(scorePanelList.filterIsInstance<ScorePanelEntity.Number>())
        this.scorePanelExtraList.addAll(scorePanelExtraList)
    }

    // Converts a ratio into a percentage, rounded half-up before truncating to Int.
    private fun getAiRate(value: Float): Int {
        // Building from the Float's string keeps its short decimal form, so 0.1f becomes 0.1 and
        // not the binary expansion 0.100000001490116….
        val decimal = BigDecimal(value.toString())
        val percent = decimal.multiply(BigDecimal.valueOf(100))
        // Example: 0.12345f gives 12.345, which rounds to 12.35 and is then truncated to 12.
        return percent.setScale(2, RoundingMode.HALF_UP).toInt()
    }

    private suspend fun refreshAiComment(id: Int, name: String) {
        // Ignores repeated requests while one is still loading.
        if (_aiCommentDialogState.value.loading.isLoading()) {
            return
        }
        _aiCommentDialogState.value =
            _aiCommentDialogState.value.copy(loading = LoadingState.LOADING)

        val result = ApiApproveImpl.aiComment(id)
        if (!result.isSuccess) {
            ToastCompose.showShort(getApplication(), result.msg ?: "获取失败")
        } else {
            _aiCommentDialogState.value = _aiCommentDialogState.value.copy(
                show = true,
                content = result.data ?: "",
                name = name
            )
        }

        // Runs after both outcomes, and on failure the dialog stays as it was.
        _aiCommentDialogState.value = _aiCommentDialogState.value.copy(loading = LoadingState.IDLE)
    }

}
