package com.jalrenex.homework.vm.approve

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.ClassEntity
import com.jalrenex.homework.entity.approve.MetaEntity
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class ApproveVM(application: Application) : ComposeViewModel(application) {

    private val _internalState = MutableStateFlow(
        ApproveState.InternalState()
    )
    /**
     * The mutable flow itself is exposed, so code outside this ViewModel can assign its value
     * directly.
     */
    val internalState = _internalState

    // 基础信息
    private val _infoState: MutableStateFlow<ApproveState.InfoState> = MutableStateFlow(
        ApproveState.InfoState()
    )
    val infoState = _infoState

    // 过滤设置
    private val _filterState = MutableStateFlow(
        ApproveState.FilterState()
    )
    val filterState = _filterState

    // 批阅设置
    private val _settingState = MutableStateFlow(
        ApproveState.SettingState()
    )
    val settingState = _settingState

    // 输入
    private val _inputState = MutableStateFlow(
        ApproveState.InputState()
    )
    val inputState = _inputState

    // 弹窗
    private val _dialogState = MutableStateFlow(
        ApproveState.DialogState()
    )
    val dialogState = _dialogState

    private val _scorePanelDialogState =
        MutableStateFlow(ApproveState.ScorePanelDialogState())
    val scorePanelDialogState = _scorePanelDialogState

    private val _aiCommentDialogState =
        MutableStateFlow(ApproveState.AiCommentDialogState())
    val aiCommentDialogState = _aiCommentDialogState

    private val _optionDialogState =
        MutableStateFlow(ApproveState.OptionDialogState())
    val optionDialogState = _optionDialogState


    /**
     * Snapshot state lists, so adding or removing items triggers recomposition of composables that
     * read them.
     */
    val classList = mutableStateListOf<ClassEntity>()
    val questionNumList = mutableStateListOf<QuestionNumEntity>()
    val metaList = mutableStateListOf<MetaEntity>()

    // 评分列表
    val scorePanelList = mutableStateListOf<ScorePanelEntity>()
    val scorePanelExtraList = mutableStateListOf<ScorePanelEntity>()
    // 学生列表
    val studentList = mutableStateListOf<StudentEntity>()

    /*
   question
   */

    // 按题组缓存的步长
    private val cacheStep = mutableMapOf<String, Double>()

    /**
     * Returns the live map rather than a copy, so callers' writes change the per-group step cache
     * kept for the lifetime of this ViewModel.
     */
    fun getCacheStep(): MutableMap<String, Double> {
        return cacheStep
    }

    // 按题组缓存的可编辑选项数
    private val cacheEditOptionCount = mutableMapOf<String, Int>()

    /**
     * Also the live map: entries added by callers persist and are seen by every later reader.
     */
    fun getCacheEditOptionCount(): MutableMap<String, Int> {
        return cacheEditOptionCount
    }

    /*
    student
     */
    // 学生列表页号
    var studentPage = 1

}
