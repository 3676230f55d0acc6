/*
 * Backs a Compose screen that exports a student's mistake questions to a document and lists
 * earlier exports. The Init intent copies the caller's query into internalState, then builds the
 * option groups for the filter dialog and picks their defaults. Later option clicks update both
 * filterState, which holds what is selected, and internalState, which holds the values sent to the
 * server. Export reads internalState, fetches the matching exam paper and homework plan IDs, then
 * requests the export and puts the resulting link in exportState. A ticker refreshes the export
 * record list every five seconds once a subject is set, and deleting a record forces an immediate
 * refresh.
 */
package com.selrito.jzjx.commonlib.vm.mistake

import android.app.Application
import android.util.Log
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.mistake.AnswerPosition
import com.jalrenex.lib.enums.mistake.FileType
import com.jalrenex.lib.enums.mistake.QuestionType
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportEntity
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportIntent
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportUiState
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Throws when read without a provider; a MistakeExportVM must be provided higher in the tree.
 */
val LocalMistakeExportViewModel = compositionLocalOf<MistakeExportVM> {
    error("no provides")
}


/**
 * State is held in four MutableStateFlow values and one snapshot list; every change replaces a
 * state value through copy() rather than editing it in place, so collectors receive each change as
 * a new value.
 */
class MistakeExportVM(app: Application): ComposeViewModel(app) {

    /**
     * 内部状态
     */
    val internalState = MutableStateFlow(MistakeExportUiState.InternalState())

    /**
     * 筛选弹出框状态
     */
    val filterState = MutableStateFlow(MistakeExportUiState.FilterState())

    /**
     * 导出状态
     */
    val exportState = MutableStateFlow(MistakeExportUiState.ExportState())

    /**
     * 删除状态
     */
    val deleteState = MutableStateFlow(MistakeExportUiState.DeleteState())

    /**
     * 刷新状态
     */
    val recordLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * 全部历史记录列表
     */
    val recordList = mutableStateListOf<MistakeExportEntity>()

    /**
     * 刷新记录列表的定时器
     */
    val recordTicker = ticker(delayMillis = 5 * 1000, initialDelayMillis = 100)

    /**
     * 题目数量缓存
     * Key -> ${gradeID}_${stuID}_${subjectID}
     * Value -> question count
     */
    private val cacheQuestionCount = hashMapOf<String, Int>()

    /**
     * Polls the record list: the ticker fires 100 ms after creation and then every 5 s. Ticks
     * before Init sets a positive subjectID are skipped, and polls pass isForced = false, so a
     * tick that lands while a refresh is running is dropped.
     */
    init {
        viewModelScope.launch {
            recordTicker.receiveAsFlow().collect {
                if(internalState.value.subjectID > 0){
                    refreshRecord(false)
                }
            }
        }
    }

    /**
     * Cancelling the ticker channel stops its timer; the collector started in init ends with
     * viewModelScope.
     */
    override fun onCleared() {
        super.onCleared()
        recordTicker.cancel()
    }

    /**
     * 分发筛选条件事件
     */
    fun dispatchFilter(intent: MistakeExportIntent){
        // Routes each intent: the branches that call suspend functions run in viewModelScope, and
        // the rest update state synchronously.
        when(intent){
            is MistakeExportIntent.Init -> viewModelScope.launch {
                // Only the listed query fields are replaced; gradeID, stuID, levelID, classNum and
                // stuName keep whatever internalState already held.
                internalState.value = internalState.value.copy(
                    status = intent.status,
                    subjectID = intent.subjectID,
                    subjectName = intent.subjectName,
                    sortType = intent.sortType,
                    sortOrder = intent.sortOrder,
                    timeRange = intent.timeRange,
                    rateMax = intent.rateMax,
                    rateMin = intent.rateMin,
                    questType = intent.questType,
                    examParams = intent.examParams,
                    homeworkParams = intent.homeworkParams
                )
                // Must run after the copy above, because init() reads examParams and
                // homeworkParams to decide how to fill questionCount.
                init()
            }

            is MistakeExportIntent.ClickItem -> clickFilterItem(intent.item)

            is MistakeExportIntent.ShowFilterDialog -> {
                filterState.value = filterState.value.copy(isShowDialog = intent.isShow)
            }

            is MistakeExportIntent.RefreshRecord -> viewModelScope.launch {
                refreshRecord(true)
            }
            is MistakeExportIntent.Export -> if(exportState.value.loadingState != LoadingState.LOADING){
                viewModelScope.launch {
                    export(
                        onError = intent.onError,
                        onSuccess = intent.onSuccess
                    )
                }
            }
            is MistakeExportIntent.InputCount -> {
                // Stores the raw text typed by the user; it is parsed to an Int only when an
                // export starts.
                internalState.value = internalState.value.copy(questionCount = intent.count)
            }

            is MistakeExportIntent.ShowDeleteDialog -> {
                // The id stored here is the one ConfirmDelete later deletes, so ShowDeleteDialog
                // with a valid id has to come before ConfirmDelete.
                deleteState.value = deleteState.value.copy(isShow = intent.isShow, id = intent.id)
            }
            is MistakeExportIntent.ConfirmDelete -> viewModelScope.launch {
                deleteRecord()
            }
        }
    }

    /**
     * Builds the five option groups for the filter dialog and selects a default in each, writing
     * the selections to filterState and their values to internalState, then fills questionCount.
     */
    private fun init(){
        // 附带答案
        val addAnswerFilter = FilterEntityV2.genFilter(
            parentID = 19,
            parentName = "附带答案",
            children = listOf(
                Triple(1,"无答案", 0),
                Triple(0,"有答案", 1)
            )
        )
        // 答案位置
        val answerPositionFilter = FilterEntityV2.genFilter(
            parentID = 18,
            parentName = "答案位置",
            children = AnswerPosition.entries.map { Triple(it.id, it.label, it.id) }
        )
        // 试题类型
        val questionTypeFilter = FilterEntityV2.genFilter(
            parentID = 12,
            parentName = "试题类型",
            desc = "（可多选）",
            children = QuestionType.entries.map { Triple(it.id, it.label, it.id) }
        )
        // 文档格式
        val fileTypeFilter = FilterEntityV2.genFilter(
            parentID = 20,
            parentName = "文档格式",
            children = FileType.entries.map { Triple(it.id, it.label, it.id) }
        )
        // 是否展示答案解析二维码
        val qrCodeFilter = FilterEntityV2.genFilter(
            parentID = 22,
            parentName = "是否展示答案解析二维码",
            children = listOf(
                Triple(1, "是", 1),
                Triple(0, "否", 0)
            )
        )

        // Defaults are positional: the first listed child is used for answers, question type and
        // QR code, and the last for answer position and file type. An empty group gives a null
        // selection, and internalState then gets -1 or an empty string.
        val addAnswerItem = addAnswerFilter.children.firstOrNull()
        val answerPositionItem = answerPositionFilter.children.lastOrNull()
        val questionTypeItem = questionTypeFilter.children.firstOrNull()
        val fileTypeItem = fileTypeFilter.children.lastOrNull()
        val qrCodeItem = qrCodeFilter.children.firstOrNull()

        filterState.value = filterState.value.copy(
            answerFilter = addAnswerFilter,
            positionFilter = answerPositionFilter,
            questionTypeFilter = questionTypeFilter,
            fileTypeFilter = fileTypeFilter,
            qrCodeFilter = qrCodeFilter,
            // filter item
            answerID = addAnswerItem,
            positionID = answerPositionItem,
            questionType = questionTypeItem?.run { setOf(this) } ?: emptySet(),
            fileTypeID = fileTypeItem,
            qrCode = qrCodeItem
        )

        internalState.value = internalState.value.copy(
            addAnswer = addAnswerItem?.keyInt() ?: -1,
            answerPosition = answerPositionItem?.keyInt() ?: -1,
            fileType = fileTypeItem?.keyInt() ?: -1,
            questionType = questionTypeItem?.id?.toString() ?: "",
            qrCode = qrCodeItem?.keyInt() ?: -1
        )

        // When the caller passed explicit exam or homework question lists, the count is their
        // combined size, for example 3 exam IDs and 2 homework IDs give "5". Otherwise the count
        // is fetched or read from the cache.
        if(internalState.value.homeworkParams.isNullOrEmpty() && internalState.value.examParams.isNullOrEmpty()){
            refreshQuestionCount()
        }else{
            val totalCount = (internalState.value.examParams?.size ?: 0) + (internalState.value.homeworkParams?.size ?: 0)
            internalState.value = internalState.value.copy(questionCount = "$totalCount")
        }

    }

    /**
     * 点击筛选条件item
     */
    private fun clickFilterItem(item: FilterItemEntityV2){
        // update cur filter
        // update conditions
        when(item.parentID){
            // Question type is multi-select: clicking an unselected type adds it, and clicking a
            // selected one removes it unless it is the last. With {A, B} selected, clicking A
            // leaves {B}, and clicking B then changes nothing.
            12 -> {
                val set = filterState.value.questionType.toMutableSet()
                if(set.find { it.id == item.id } != null){
                    // keep at least one selected question type
                    if(set.size > 1){
                        set.removeAll { it.id == item.id }
                    }
                }else{
                    set.add(item)
                }
                if(ClientUtil.isDebug){
                    Log.i("SetSize", "size -> ${set.size}")
                }
                filterState.value = filterState.value.copy(questionType = set)
                // The server receives the selected types as a comma-separated list of their keys
                // in insertion order, for example "1,3"; a null key becomes an empty entry.
                internalState.value = internalState.value.copy(questionType = set.joinToString(",") { it.keyString() ?: "" })
            }
            // Each single-select group replaces its one selection and its value, storing -1 when
            // the item's key is null. A parentID not matched by any branch leaves both states
            // unchanged.
            18 -> {
                filterState.value = filterState.value.copy(positionID = item)
                internalState.value = internalState.value.copy(
                    answerPosition = item.keyInt() ?: -1
                )
            }
            19 -> {
                filterState.value = filterState.value.copy(answerID = item)
                internalState.value = internalState.value.copy(
                    addAnswer = item.keyInt() ?: -1
                )
            }
            20 -> {
                filterState.value = filterState.value.copy(fileTypeID = item)
                internalState.value = internalState.value.copy(fileType = item.keyInt() ?: -1)
            }
            22 -> {
                filterState.value = filterState.value.copy(qrCode = item)
                internalState.value = internalState.value.copy(qrCode = item.keyInt() ?: -1)
            }
        }
    }

    /**
     * automatic refresh question count
     */
    private fun refreshQuestionCount(){
        // Returns early while a count request is already running. The LOADING flag is set inside
        // the coroutine.
        if(filterState.value.loadingState == LoadingState.LOADING) return
        viewModelScope.launch {
            filterState.value = filterState.value.copy(loadingState = LoadingState.LOADING)
            // The cache is keyed per grade, student and subject, for example gradeID 7, stuID 100
            // and subjectID 2 give "7_100_2". A hit skips the network.
            val key = "${internalState.value.gradeID}_${internalState.value.stuID}_${internalState.value.subjectID}"
            val count = cacheQuestionCount[key]
            if(count == null){
                // Asks for a single item (page 1, limit 1), because only the response total is
                // read.
                val res = ApiAnalyManager.getMistakeQuList(
                    gradeID = internalState.value.gradeID,
                    studentID = internalState.value.stuID,
                    flag = 2,
                    subjectID = internalState.value.subjectID,
                    scoreRateMax = 0.7,
                    scoreRateMin = 0.0,
                    sortType = 2,
                    sortOrder = 2,
                    timeID = 0,
                    page = 1,
                    limit = 1
                )
                // Only a successful response is cached. On failure, questionCount keeps its
                // previous text and the next call requests again.
                if(res.isSuccess){
                    cacheQuestionCount[key] = res.data?.total ?: 0
                    internalState.value = internalState.value.copy(
                        questionCount = "${res.data?.total ?: "-"}"
                    )
                }
            }else{
                internalState.value = internalState.value.copy(questionCount = "${count}")
            }
            // Reset on every path so that later calls are not blocked.
            filterState.value = filterState.value.copy(loadingState = LoadingState.IDLE)
        }
    }

    /**
     * 使用当前筛选条件导出
     */
    private suspend fun export(onError: () -> Unit, onSuccess: () -> Unit){
        // A second export is ignored while one is running.
        if(exportState.value.loadingState == LoadingState.LOADING) return
        exportState.value = exportState.value.copy(loadingState = LoadingState.LOADING)
        // A blank or non-numeric count stops the export here and moves loadingState out of
        // LOADING, so later Export intents are still accepted.
        val count = internalState.value.questionCount.toIntOrNull() ?: run {
            ToastCompose.showShort(getApplication(), "请输入正确的导出数量")
            exportState.value = exportState.value.copy(loadingState = LoadingState.ERROR, link = "")
            onError()
            return
        }
        // Exam paper IDs are queried with the same filter fields as the export and joined with
        // commas. Papers with a null ID contribute empty entries, for example IDs 5, null and 7
        // give "5,,7". An empty result becomes null.
        val examIDs = ApiLibResourceImpl.getExamPaperList(
            levelID = internalState.value.levelID,
            gradeID = internalState.value.gradeID,
            classNum = internalState.value.classNum,
            studentID = internalState.value.stuID,
            status = internalState.value.status,
            subjectID = internalState.value.subjectID,
            sortType = internalState.value.sortType,
            sortOrder = internalState.value.sortOrder,
            timeRange = internalState.value.timeRange,
            rateMax = internalState.value.rateMax,
            rateMin = internalState.value.rateMin,
            questType = internalState.value.questType
        ).run {
            // Every failed step ends the export the same way: a toast with the server message,
            // ERROR with an empty link, and onError. The later requests are never made.
            if(!isSuccess) {
                ToastCompose.showShort(getApplication(), msg)
                exportState.value = exportState.value.copy(loadingState = LoadingState.ERROR, link = "")
                onError()
                return
            }
            data?.filterNotNull()?.joinToString(","){ it.examPaperId?.toString() ?: "" }.let { if(it.isNullOrBlank()) null else it }
        }
        // Homework plan IDs are collected the same way, using each plan's id field.
        val homeworkIDs = ApiLibResourceImpl.getHomeworkPlanList(
            levelID = internalState.value.levelID,
            gradeID = internalState.value.gradeID,
            classNum = internalState.value.classNum,
            studentID = internalState.value.stuID,
            status = internalState.value.status,
            subjectID = internalState.value.subjectID,
            sortType = internalState.value.sortType,
            sortOrder = internalState.value.sortOrder,
            timeRange = internalState.value.timeRange,
            rateMax = internalState.value.rateMax,
            rateMin = internalState.value.rateMin,
            questType = internalState.value.questType
        ).run {
            if(!isSuccess) {
                ToastCompose.showShort(getApplication(), msg)
                exportState.value = exportState.value.copy(loadingState = LoadingState.ERROR, link = "")
                onError()
                return
            }
            data?.filterNotNull()?.joinToString(","){ it.id?.toString() ?: "" }.let { if(it.isNullOrBlank()) null else it }
        }
        // The two ID strings, either of which may be null, are passed positionally ahead of the
        // named arguments. The question count is the parsed user input.
        val res = ApiLibResourceImpl.exportMistakeQu(
            examIDs,
            homeworkIDs,
            levelID = internalState.value.levelID,
            gradeID = internalState.value.gradeID,
            classNum = internalState.value.classNum,
            studentID = internalState.value.stuID,
            studentName = internalState.value.stuName,
            status = internalState.value.status,
            subjectID = internalState.value.subjectID,
            sortType = internalState.value.sortType,
            sortOrder = internalState.value.sortOrder,
            timeRange = internalState.value.timeRange,
            rateMax = internalState.value.rateMax,
            rateMin = internalState.value.rateMin,
            quesType = internalState.value.questType,
            questionCount = count,
            addAnswer = internalState.value.addAnswer,
            answerPosition = internalState.value.answerPosition,
            questionType = internalState.value.questionType,
            fileType = internalState.value.fileType,
            qrCode = internalState.value.qrCode,
            examQuestionIdList = internalState.value.examParams,
            hwQuestionIdList = internalState.value.homeworkParams
        )
        if(res.isSuccess){
            // The download link is kept in exportState for the UI. A success with no URL stores an
            // empty link.
            exportState.value = exportState.value.copy(loadingState = LoadingState.SUCCESS, link = res.data?.url ?: "")
            onSuccess()
        }else{
            ToastCompose.showShort(getApplication(), res.msg)
            exportState.value = exportState.value.copy(loadingState = LoadingState.ERROR, link = "")
            onError()
        }
    }

    /**
     * 刷新全部导出记录
     */
    suspend fun refreshRecord(isForced: Boolean){
        // Non-forced calls from the ticker are skipped while a refresh is running; forced calls
        // from the UI or after a delete run regardless.
        if(recordLoading.value == LoadingState.LOADING && !isForced) return
        recordLoading.value = LoadingState.LOADING
        val res = ApiLibResourceImpl.exportMistakeRecord(internalState.value.subjectID)
        // Null entries are dropped, and missing fields get the defaults shown. If the response
        // carries no data list, the result is empty.
        val records = res.data?.filterNotNull()?.map {
            MistakeExportEntity(
                id = it.id ?: -1,
                status = it.status ?: 2,
                name = it.name ?: "",
                time = FormatUtil.timeStampToStamp(it.createTime, pattern = "yyyy/MM/dd HH:mm"),
                link = it.url ?: ""
            )
        } ?: emptyList()
        // The displayed list is replaced as a whole, so a response without data clears it.
        recordList.clear()
        recordList.addAll(records)
        // Set back to IDLE whether or not the request succeeded.
        recordLoading.value = LoadingState.IDLE
    }

    /**
     * 删除导出记录
     */
    private suspend fun deleteRecord(){
        // The id check comes before LOADING is set, so an id of zero or less only shows a toast
        // and leaves the dialog as it was.
        if(deleteState.value.loadingState == LoadingState.LOADING) return
        if(deleteState.value.id <= 0){
            ToastCompose.showErrorShort(getApplication(), "删除记录id不正确")
            return
        }
        deleteState.value = deleteState.value.copy(loadingState = LoadingState.LOADING)
        val res = ApiLibResourceImpl.exportMistakeDelete(deleteState.value.id)
        if(res.isSuccess){
            // On success the dialog closes and the id resets to -1, which the check above rejects.
            // The list then refreshes at once instead of waiting for the ticker.
            deleteState.value = deleteState.value.copy(loadingState = LoadingState.IDLE, isShow = false, id = -1)
            refreshRecord(true)
        }else{
            // On failure the dialog and its id stay, so the user can confirm again.
            ToastCompose.showErrorShort(getApplication(), res.msg ?: "删除失败")
            deleteState.value = deleteState.value.copy(loadingState = LoadingState.IDLE)
        }
    }

}
