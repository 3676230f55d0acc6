/*
 * Keeps the screen state for one subject's bucket of saved wrong questions, which the user can
 * prune, clear and export with chosen options. The UI sends MistakeBucketIntent values to
 * dispatch, which changes three StateFlows (internal, delete, filter) and the Compose
 * questionList, and runs suspend work on viewModelScope. Init must come first: it records the
 * subject ID, builds the option groups with their defaults, looks up the bucket ID and loads the
 * list from MistakeCache. bucketLoading acts as a shared busy flag that delete, clear and export
 * each check before starting, and questionLoading guards refresh. selectFilter keeps in
 * internalState the plain option values that export later sends.
 */
package com.selrito.jzjx.commonlib.vm.mistake

import android.app.Application
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.QuestionEntity
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.enums.mistake.AnswerPosition
import com.jalrenex.lib.enums.mistake.FileType
import com.jalrenex.lib.enums.mistake.QuestionType
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.network.params.MistakeExportParam
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.MistakeCache
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.mistake.MistakeBucketIntent
import com.selrito.jzjx.commonlib.drive.mistake.MistakeBucketUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Throws when read without a provider; a MistakeBucketVM must be provided higher in the tree.
 */
val LocalMistakeBucketVM = compositionLocalOf<MistakeBucketVM> {
    error("no provides")
}


/**
 * 错题自定义试卷Vm
 */
class MistakeBucketVM(
    app: Application,
) : ComposeViewModel(app) {

    /**
     * 内部状态
     */
    val internalState = MutableStateFlow(MistakeBucketUiState.InternalState())

    /**
     * 删除状态
     */
    val deleteState = MutableStateFlow(MistakeBucketUiState.DeleteState())

    /**
     * 筛选状态
     */
    val filterState = MutableStateFlow(MistakeBucketUiState.FilterState())

    /**
     * 错题列表
     */
    val questionList = mutableStateListOf<MistakeQuestionEntity>()

    /**
     * 同类试题map
     */
    val similarQuestionMap = mutableStateMapOf<Int, List<QuestionEntity>>()

    /**
     * 微课map
     */
    val microCourseMap = mutableStateMapOf<Int, List<MicroCourseEntity>>()

    /**
     * 试题展示
     */
    val questionExpandMap = mutableStateMapOf<Int, Int>()


    /**
     * 同类试题加载状态
     */
    val similarLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * 微课加载状态
     */
    val microCourseLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * 微课播放加载状态
     */
    val videoLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * 错题篮加载状态
     */
    val bucketLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * 错题加载状态
     */
    val questionLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * 行为
     */
    fun dispatch(intent: MistakeBucketIntent) {
        // Dialog-flag branches change state at once on the caller's thread; branches that touch
        // MistakeCache or the network launch a coroutine.
        when (intent) {
            is MistakeBucketIntent.Init -> {
                viewModelScope.launch {
                    // subjectID is stored before init and refreshBucket run, because init reads it
                    // for the bucket ID lookup and refreshBucket reads it to load the list.
                    internalState.value = internalState.value.copy(subjectID = intent.subjectID)
                    init()
                    refreshBucket()
                }
            }

            is MistakeBucketIntent.Refresh -> {
                viewModelScope.launch {
                    // A refresh requested while one is still loading is dropped by the guard in
                    // refreshBucket.
                    refreshBucket()
                }
            }

            is MistakeBucketIntent.SelectFilter -> {
                selectFilter(intent.item)
            }

            is MistakeBucketIntent.ConfirmDelete -> {
                viewModelScope.launch {
                    // A second confirm is ignored while a bucket operation is running.
                    // removeToBucket never sets LOADING itself, so this line is the only guard for
                    // deletes. The state goes back to IDLE inside the MistakeCache callbacks, or
                    // right away when there is nothing to delete.
                    if (bucketLoading.value == LoadingState.LOADING) return@launch
                    bucketLoading.value = LoadingState.LOADING
                    // When deleteEntity is null, bucketLoading goes straight back to IDLE.
                    deleteState.value.deleteEntity?.let { entity ->
                        removeToBucket(entity, intent.onFinish)
                    } ?: run {
                        bucketLoading.value = LoadingState.IDLE
                    }
                    // The delete dialog is hidden after removeToBucket returns, and also when
                    // there was no entity to delete.
                    deleteState.value = deleteState.value.copy(isShowDelete = false)
                }
            }

            is MistakeBucketIntent.ConfirmClear -> {
                viewModelScope.launch {
                    // The dialog is hidden before clearBucket checks bucketLoading, so confirming
                    // during another bucket operation closes the dialog without clearing anything.
                    deleteState.value = deleteState.value.copy(isShowClear = false)
                    clearBucket(intent.onFinish)
                }
            }

            is MistakeBucketIntent.ConfirmExport -> {
                viewModelScope.launch {
                    // Export gets no-op callbacks; the UI sees the result through bucketLoading
                    // and deleteState.isShowExportResult instead.
                    export({}, {})
                }
            }

            is MistakeBucketIntent.ShowDelete -> {
                deleteState.value = deleteState.value.copy(isShowDelete = intent.isShow)
            }

            is MistakeBucketIntent.ShowClear -> {
                deleteState.value = deleteState.value.copy(isShowClear = intent.isShow)
            }

            is MistakeBucketIntent.ShowExport -> {
                internalState.value = internalState.value.copy(isShowExport = intent.isShow)
            }

            is MistakeBucketIntent.ToggleClearBucket -> {
                // Blocking the toggle while LOADING means the clear-after-export choice that
                // export reads at its end is the same one that was set when the export began.
                if (bucketLoading.value != LoadingState.LOADING) {
                    internalState.value = internalState.value.copy(
                        isCheckClear = !internalState.value.isCheckClear
                    )
                }
            }

            is MistakeBucketIntent.DeleteQuestion -> {
                // Only records the target. ConfirmDelete later reads this entity and does the
                // actual removal.
                deleteState.value = deleteState.value.copy(deleteEntity = intent.entity)
            }

            is MistakeBucketIntent.ShowExportResult -> {
                deleteState.value = deleteState.value.copy(isShowExportResult = intent.isShow)
            }
        }
    }

    /**
     * 初始化配置
     */
    private suspend fun init() {
        // The parent IDs passed to genFilter are the values selectFilter switches on, so any new
        // option group needs a matching branch there.
        val answerExistFilter = FilterEntityV2.genFilter(
            parentID = 19,
            parentName = "附带答案",
            children = listOf(
                Triple(1, "无答案", 0),
                Triple(0, "有答案", 1)
            )
        )
        val answerPositionFilter = FilterEntityV2.genFilter(
            parentID = 18,
            parentName = "答案位置",
            children = AnswerPosition.entries.map {
                Triple(it.id, it.label, it.id)
            }
        )
        val questionTypeFilter = FilterEntityV2.genFilter(
            parentID = 12,
            parentName = "试题类型",
            desc = "（可多选）",
            children = QuestionType.entries.map {
                Triple(it.id, it.label, it.id)
            }
        )
        val fileTypeFilter = FilterEntityV2.genFilter(
            parentID = 20,
            parentName = "文档格式",
            children = FileType.entries.map {
                Triple(it.id, it.label, it.id)
            }
        )
        val qrCodeFilter = FilterEntityV2.genFilter(
            parentID = 22,
            parentName = "是否展示答案解析二维码",
            children = listOf(
                Triple(1, "是", 1),
                Triple(0, "否", 0)
            )
        )
        // The defaults are the first child for answer, question type and QR code, and the last
        // child for answer position and file type. An empty children list gives a null item.
        val answerExistItem = answerExistFilter.children.firstOrNull()
        val answerPositionItem = answerPositionFilter.children.lastOrNull()
        val questionTypeItem = questionTypeFilter.children.firstOrNull()
        val fileTypeItem = fileTypeFilter.children.lastOrNull()
        val qrCodeItem = qrCodeFilter.children.firstOrNull()
        // filterState holds the selected item objects for the UI, and the internalState copy below
        // holds the plain values that export sends. selectFilter keeps the two in step.
        filterState.value = filterState.value.copy(
            answerFilter = answerExistFilter,
            positionFilter = answerPositionFilter,
            questionTypeFilter = questionTypeFilter,
            fileTypeFilter = fileTypeFilter,
            qrCodeFilter = qrCodeFilter,
            answerID = answerExistItem,
            positionID = answerPositionItem,
            questionType = questionTypeItem?.let { setOf(it) } ?: emptySet(),
            fileTypeID = fileTypeItem,
            qrCode = qrCodeItem,
        )
        // A null default item becomes -1, except that questionType becomes an empty string and
        // qrCode becomes 0.
        internalState.value = internalState.value.copy(
            bucketID = MistakeCache.getBucketIDBySubject(internalState.value.subjectID),
            addAnswer = answerExistItem?.keyInt() ?: -1,
            answerPosition = answerPositionItem?.keyInt() ?: -1,
            questionType = questionTypeItem?.id?.toString() ?: "",
            fileType = fileTypeItem?.keyInt() ?: -1,
            qrCode = qrCodeItem?.keyInt() ?: 0,
        )
    }

    /**
     * 筛选选项
     */
    private fun selectFilter(item: FilterItemEntityV2) {
        // An item whose parentID matches no branch is ignored. Each key is read through
        // toString().toIntOrNull(), so key "2" gives 2, and a null or non-numeric key gives -1.
        when (item.parentID) {
            19 -> {
                filterState.value = filterState.value.copy(answerID = item)
                internalState.value = internalState.value.copy(
                    addAnswer = item.key?.toString()?.toIntOrNull() ?: -1
                )
            }

            18 -> {
                filterState.value = filterState.value.copy(positionID = item)
                internalState.value = internalState.value.copy(
                    answerPosition = item.key?.toString()?.toIntOrNull() ?: -1
                )
            }

            12 -> {
                // Multi-select toggle, matched by id. With {A} selected, tapping A keeps {A}; with
                // {A,B}, tapping A gives {B}; tapping C adds it and gives {A,B,C}.
                val diff = filterState.value.questionType.toMutableSet()
                if (diff.any { it.id == item.id }) {
                    // 至少保留一种试题类型
                    if (diff.size > 1) diff.removeAll { it.id == item.id }
                } else {
                    diff.add(item)
                }
                filterState.value = filterState.value.copy(questionType = diff)
                // Keys are joined in the set's iteration order, so keys "1" and "3" give "1,3". A
                // null key adds an empty segment.
                internalState.value = internalState.value.copy(
                    questionType = diff.joinToString(",") { it.keyString() ?: "" },
                )
            }

            20 -> {
                filterState.value = filterState.value.copy(fileTypeID = item)
                internalState.value = internalState.value.copy(
                    fileType = item.key?.toString()?.toIntOrNull() ?: -1
                )
            }

            22 -> {
                filterState.value = filterState.value.copy(qrCode = item)
                internalState.value = internalState.value.copy(
                    qrCode = item.key?.toString()?.toIntOrNull() ?: -1
                )
            }
        }
    }

    /**
     * 刷新错题篮
     */
    private suspend fun refreshBucket() {
        // If a load is already running, the call returns and leaves the list as it is.
        if (questionLoading.value == LoadingState.LOADING) return
        questionLoading.value = LoadingState.LOADING
        val list = MistakeCache.getBucketList(internalState.value.subjectID)
        // The contents are replaced, not appended. An empty result sets EMPTY so the UI can show
        // its empty state.
        questionList.clear()
        questionList.addAll(list)
        if (questionList.isEmpty()) {
            questionLoading.value = LoadingState.EMPTY
        } else {
            questionLoading.value = LoadingState.IDLE
        }
    }

    /**
     * 移出错题篮
     */
    private suspend fun removeToBucket(entity: MistakeQuestionEntity, onFinish: () -> Unit) {
        // This relies on ConfirmDelete having set LOADING beforehand. Both callbacks put it back
        // to IDLE.
        MistakeCache.removeToBucket(
            entity = entity,
            onError = {
                ToastCompose.showErrorShort(getApplication(), it)
                bucketLoading.value = LoadingState.IDLE
            },
            onSuccess = { _ ->
                bucketLoading.value = LoadingState.IDLE
                questionList.remove(entity)
                if (questionList.isEmpty()) {
                    // Runs only when this removal empties the list, for example when the only
                    // remaining question is removed.
                    onFinish()
                }
            }
        )
    }

    /**
     * 清空错题篮
     */
    private suspend fun clearBucket(onFinish: () -> Unit) {
        // The live questionList is passed to MistakeCache. On success the local list is cleared
        // and onFinish is called no matter how many questions there were.
        if (bucketLoading.value == LoadingState.LOADING) return
        bucketLoading.value = LoadingState.LOADING
        MistakeCache.clearBucket(
            questionList = questionList,
            onError = {
                ToastCompose.showErrorShort(getApplication(), it)
                bucketLoading.value = LoadingState.IDLE
            },
            onSuccess = {
                bucketLoading.value = LoadingState.IDLE
                questionList.clear()
                onFinish()
            }
        )
    }

    /**
     * 导出错题
     */
    private suspend fun export(onError: () -> Unit, onSuccess: () -> Unit) {
        // LOADING is held across three network calls made one after another. Each failure path
        // shows the message, resets to IDLE, calls onError and returns, so the later requests are
        // never sent.
        if (bucketLoading.value == LoadingState.LOADING) return
        bucketLoading.value = LoadingState.LOADING
        internalState.value = internalState.value.copy(isShowExport = false)

        // Counted before the list is split, so it covers both the exam group and the study group.
        val questionCount = questionList.size
        // 获取试卷
        val examPaperResponse = ApiLibResourceImpl.getExamPaperList(
            levelID = internalState.value.levelID,
            gradeID = internalState.value.gradeID,
            classNum = internalState.value.classNum,
            studentID = internalState.value.stuID,
            status = -1,
            subjectID = internalState.value.subjectID,
            sortType = 1,
            sortOrder = 2,
            timeRange = 0,
            rateMax = 0.7,
            rateMin = 0.0,
            questType = null,
        )
        if (!examPaperResponse.isSuccess) {
            ToastCompose.showShort(getApplication(), examPaperResponse.msg)
            bucketLoading.value = LoadingState.IDLE
            onError()
            return
        }
        // 获取作业计划
        val homeworkResponse = ApiLibResourceImpl.getHomeworkPlanList(
            levelID = internalState.value.levelID,
            gradeID = internalState.value.gradeID,
            classNum = internalState.value.classNum,
            studentID = internalState.value.stuID,
            status = -1,
            subjectID = internalState.value.subjectID,
            sortType = 1,
            sortOrder = 2,
            timeRange = 0,
            rateMax = 0.7,
            rateMin = 0.0,
            questType = null,
        )
        if (!homeworkResponse.isSuccess) {
            ToastCompose.showShort(getApplication(), homeworkResponse.msg)
            bucketLoading.value = LoadingState.IDLE
            onError()
            return
        }
        // IDs are joined with commas, and a null ID leaves an empty segment: [5, null, 7] gives
        // "5,,7". Null data, an empty list or [null] all give a blank string, which becomes null.
        val spids = examPaperResponse.data?.filterNotNull()
            ?.joinToString(",") { "${it.examPaperId ?: ""}" }
            ?.let { if (it.isBlank()) null else it }
        val homeworkPlanIds = homeworkResponse.data?.filterNotNull()
            ?.joinToString(",") { "${it.id ?: ""}" }
            ?.let { if (it.isBlank()) null else it }
        // 试题
        val questionList = this.questionList.filter {
            // The two filters are exact complements: sourceType 1 goes to the study list, and
            // anything else, including null, goes here. Every question therefore lands in exactly
            // one list. "this." is needed because the local val has the same name as the field.
            it.sourceType == null || it.sourceType != 1
        }.map {
            // Converts examDate using the date-only and date-time patterns given here as
            // arguments.
            val timeString = FormatUtil.timeStampToStamp(it.examDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")
            MistakeExportParam(
                source = it.source ?: "",
                examDate = timeString,
                questionId = it.questionID,
            )
        }
        // study
        val studyQuestionList = this.questionList.filter {
            it.sourceType == 1
        }.map {
            val timeString = FormatUtil.timeStampToStamp(it.examDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")
            MistakeExportParam(
                source = it.source ?: "",
                examDate = timeString,
                questionId = it.questionID,
            )
        }
        val response = ApiLibResourceImpl.exportMistakeQu(
            examPaperIDs = spids,
            hwIDs = homeworkPlanIds,
            levelID = internalState.value.levelID,
            gradeID = internalState.value.gradeID,
            classNum = internalState.value.classNum,
            studentID = internalState.value.stuID,
            studentName = internalState.value.stuName,
            status = -1,
            subjectID = internalState.value.subjectID,
            sortType = 1,
            sortOrder = 2,
            timeRange = 0,
            rateMax = 1.0,
            rateMin = 0.0,
            quesType = null,
            questionCount = questionCount,
            addAnswer = internalState.value.addAnswer,
            answerPosition = internalState.value.answerPosition,
            questionType = internalState.value.questionType,
            fileType = internalState.value.fileType,
            qrCode = internalState.value.qrCode,
            examQuestionIdList = questionList,
            hwQuestionIdList = studyQuestionList
        )
        if (!response.isSuccess) {
            ToastCompose.showShort(getApplication(), response.msg)
            bucketLoading.value = LoadingState.IDLE
            onError()
            return
        }
        // IDLE is set before clearBucket is called, because clearBucket returns at once while
        // LOADING.
        bucketLoading.value = LoadingState.IDLE
        if (!internalState.value.isCheckClear) {
            deleteState.value = deleteState.value.copy(isShowExportResult = true)
        } else {
            // After clearing, the result dialog is shown only on clear success. If the clear
            // fails, only the error message appears.
            clearBucket { exportDone() }
        }
        // Called once clearBucket has returned, whichever branch ran.
        onSuccess()
    }

    /**
     * Callback that the clear-after-export path passes to clearBucket, so the export result dialog
     * opens once the bucket has been emptied.
     */
    private fun exportDone() {
        // 导出结果弹窗
        deleteState.value = deleteState.value.copy(isShowExportResult = true)
    }
}
