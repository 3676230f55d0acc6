package com.jalrenex.marking.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.bean.ExamManageRecord
import com.jalrenex.marking.bean.ProgressDetailBean
import com.jalrenex.marking.bean.ProgressListBean
import com.jalrenex.marking.bean.ProgressVisibleGroupBean
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.entity.ProgressListEntity
import com.jalrenex.marking.network.ApiProgressManager
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Each screen section has its own state flow, so updating one section does not emit to observers
 * of the others.
 */
class ProgressVM(app: Application) : ComposeViewModel(app) {
    val internalState = MutableStateFlow(ProgressUiState.InternalState())
    val listState = MutableStateFlow(ProgressUiState.ListState())
    val groupState = MutableStateFlow(ProgressUiState.GroupState())
    val groupFilterState = MutableStateFlow(ProgressUiState.GroupFilterState())
    val schoolState = MutableStateFlow(ProgressUiState.SchoolState())
    val schoolFilterState = MutableStateFlow(ProgressUiState.SchoolFilterState())
    val teacherState = MutableStateFlow(ProgressUiState.TeacherState())
    val teacherFilterState = MutableStateFlow(ProgressUiState.TeacherFilterState())
    val questionState = MutableStateFlow(ProgressUiState.QuestionState())

    // SnapshotStateList 专门用于 Compose 中的列表
    // 它内部使用了不可变数据结构保证性能，又能触发 UI 重组
    val examList = mutableStateListOf<ProgressListEntity>()
    val groupProgressList = mutableStateListOf<ProgressDetailEntity.Question>()
    val schoolProgressList = mutableStateListOf<ProgressDetailEntity.Question>()
    val teacherProgressList = mutableStateListOf<ProgressDetailEntity.Question>()

    /**
     * A plain mutable list, unlike the lists above, so changing it does not by itself trigger
     * Compose recomposition.
     */
    val questionProgressList = mutableListOf<ProgressDetailEntity>()

    private val examManageList = mutableListOf<ExamManageRecord>()

    /**
     * Read once when the view model is built, so a profile loaded or changed later is not seen
     * here; null when no profile is cached or it has no teacher id.
     */
    private val userTeacherID = ProfileCache.getUserProfile()?.teacherId

    private var progressBean: ProgressListBean? = null
    private var groupInfoBean: ProgressVisibleGroupBean? = null
    private var groupBean: ProgressDetailBean? = null
    private var schoolBean: ProgressDetailBean? = null
    private var teacherBean: ProgressDetailBean? = null

    /**
     * Clears the shared ApiProgressManager cache when this view model is discarded, so a later
     * screen does not reuse this one's results; the superclass cleanup runs afterwards.
     */
    override fun onCleared() {
        ApiProgressManager.clearCache()
        super.onCleared()
    }
}
