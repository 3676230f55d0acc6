/*
 * Drives a teacher's vacation-homework screen through a single dispatch entry point. It loads the
 * homework header and content list, and for a chosen content item it builds a sortable
 * class-statistics table and a video list whose entries can be renamed, soft-deleted or linked to
 * homework chapters. It also uploads picked local videos in chunks and then links every uploaded
 * video to the confirmed chapters in one pass. State lives in five MutableStateFlows plus Compose
 * snapshot lists and maps keyed by file MD5. Requests depend on call order: Init must supply
 * groupID and homeworkID first, and NavDetail must set the detail homeworkID before videos load.
 * The upload flow runs NavUpload, then SelectChapter and ConfirmBind, then UploadVideos, then
 * Finish.
 */
package com.jalrenex.homework.vm.vacation

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.bean.vacation.VacationClassStatisticData
import com.jalrenex.homework.bean.vacation.VacationContentData
import com.jalrenex.homework.bean.vacation.VacationVideoListData
import com.jalrenex.homework.driver.vacation.VacationContentDetailIntent
import com.jalrenex.homework.driver.vacation.VacationContentDetailState
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.homework.network.ApiUploadManager
import com.jalrenex.homework.network.ApiVacationManager
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.LocalVideoEntity
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.getMD5
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.ceil

/**
 * Extends ComposeViewModel, which supplies getApplication and viewModelScope; every coroutine
 * launched here belongs to that scope.
 */
class VacationContentDetailVM(app: Application) : ComposeViewModel(app) {
    /**
     * Holds the groupID and homeworkID written by Init; content, video and upload requests all
     * read groupID from here.
     */
    val internalState = MutableStateFlow(VacationContentDetailState.InternalState())
    /**
     * Header title, formatted start and end times, and the loading state of the content list.
     */
    val contentState = MutableStateFlow(VacationContentDetailState.ContentState())
    /**
     * Homework id of the selected content item, the two column sort states and the built
     * statistics table.
     */
    val detailState = MutableStateFlow(VacationContentDetailState.DetailState())
    /**
     * Dialog visibility, rename input, target video ids and the loading flags shared by the video
     * list, rename, delete and upload steps.
     */
    val videoState = MutableStateFlow(VacationContentDetailState.VideoState())
    /**
     * videoID is null in the new-upload flow and set when an existing video's chapters are edited;
     * ConfirmBind branches on it.
     */
    val bindState = MutableStateFlow(VacationContentDetailState.BindState())

    /**
     * Replaced wholesale by requestContent, including with an empty list when the request fails.
     */
    val contentList = mutableStateListOf<VacationContentData>()
    val videoList = mutableStateListOf<VacationVideoListData>()
    /**
     * Files picked for upload in this session; UploadVideos skips any new pick whose path equals
     * an existing entry's uri.
     */
    val localVideoList = mutableStateListOf<LocalVideoEntity>()
    /**
     * Chapter selection being edited, as (homework id, label) pairs; SelectChapter toggles entries
     * by id.
     */
    val bindHomeworkList = mutableStateListOf<Pair<Int, String>>()
    /**
     * Selection that ConfirmBind confirmed for the upload flow; bindAllVideo writes these ids into
     * every uploaded video.
     */
    val confirmBindList = mutableStateListOf<Pair<Int, String>>()
    /**
     * A plain map, so Compose does not observe it; bindAllVideo only checks whether any of these
     * jobs is still active.
     */
    val uploadJobs = mutableMapOf<String, Job>()
    /**
     * MD5 mapped to (chunks uploaded, chunk count); for example (2, 3) means two of three chunks
     * were accepted.
     */
    val uploadProgressMap = mutableStateMapOf<String, Pair<Int, Int>>()
    /**
     * MD5 mapped to the server video returned by the latest successful chunk; a key may stay
     * mapped to null after DeleteUploadVideo catches an error.
     */
    val uploadEntityMap = mutableStateMapOf<String, VacationVideoListData?>()

    @OptIn(ObsoleteCoroutinesApi::class)
    private val progressTicker: ReceiveChannel<Unit> = ticker(1500)

    /**
     * Calls ApiVacationManager.clearCache before the base class cleanup runs.
     */
    override fun onCleared() {
        ApiVacationManager.clearCache()
        super.onCleared()
    }

    /**
     * State-only intents update flows synchronously, while network work is launched in
     * viewModelScope; loading checks drop repeat taps while a request is running.
     */
    fun dispatch(intent: VacationContentDetailIntent) {
        when (intent) {
            is VacationContentDetailIntent.Init -> {
                // Written before the launch so that init reads the new ids.
                internalState.value = internalState.value.copy(
                    groupID = intent.groupID, homeworkID = intent.homeworkID
                )
                viewModelScope.launch {
                    init()
                }
            }

            is VacationContentDetailIntent.NavDetail -> {
                // The homework id is stored before the launch because both requests below read it.
                contentState.value = contentState.value.copy(chapterTitle = intent.contentName)
                detailState.value = detailState.value.copy(homeworkID = intent.homeworkID)
                viewModelScope.launch {
                    // Runs in the same coroutine as the next call, so the table request finishes
                    // before the video list is fetched.
                    requestClassStatistic()
                    requestVideoList()
                }
            }

            is VacationContentDetailIntent.ShowRename -> {
                // Prefills the input with the video's current name, or with an empty string when
                // the id is not in videoList.
                videoState.value = videoState.value.copy(
                    isShowRename = intent.isShow,
                    renameVideoID = intent.videoID,
                    inputRename = videoList.firstOrNull { it.id == intent.videoID }?.name ?: ""
                )
            }

            is VacationContentDetailIntent.InputRename -> {
                videoState.value = videoState.value.copy(inputRename = intent.value)
            }

            is VacationContentDetailIntent.ConfirmRename -> {
                // Rename and delete share videoState.loading, so a running list refresh, rename or
                // delete blocks this.
                if (videoState.value.loading == LoadingState.LOADING) {
                    return
                }
                viewModelScope.launch {
                    renameVideo()
                }
            }

            is VacationContentDetailIntent.RefreshContent -> {
                // Only starts a reload when the loading state reports not loading.
                if (contentState.value.loading.isNotLoading()) {
                    viewModelScope.launch {
                        requestContent()
                    }
                }
            }

            is VacationContentDetailIntent.RefreshVideo -> {
                if (videoState.value.loading.isNotLoading()) {
                    viewModelScope.launch {
                        requestVideoList()
                    }
                }
            }

            is VacationContentDetailIntent.ShowDelete -> {
                videoState.value = videoState.value.copy(
                    isShowDelete = intent.isShow, deleteVideoID = intent.videoID
                )
            }

            is VacationContentDetailIntent.ConfirmDelete -> {
                // deleteVideo checks again that deleteVideoID is still set before it sends
                // anything.
                if (videoState.value.loading == LoadingState.LOADING || videoState.value.deleteVideoID == null) {
                    return
                }
                viewModelScope.launch {
                    deleteVideo(videoState.value.deleteVideoID!!)
                }
            }

            is VacationContentDetailIntent.ShowMore -> {
                videoState.value = videoState.value.copy(
                    isShowMore = intent.isShow, videoID = intent.videoID
                )
            }

            is VacationContentDetailIntent.NavBind -> {
                // Opens the chapter editor for one video, or for the upload flow when videoID is
                // null; an existing video's comma-separated hwIds seed the selection.
                bindHomeworkList.clear()
                bindState.value = bindState.value.copy(videoID = intent.videoID)
                intent.videoID?.let { videoID ->
                    val videoEntity = videoList.firstOrNull { it.id == videoID }
                    val links = mutableListOf<Pair<Int, String>>()
                    videoEntity?.let { entity ->
                        entity.hwIds?.split(",")?.forEach { it ->
                            val intID = it.toIntOrNull()
                            if (intID != null) {
                                // The label is the video's own name, not a chapter title.
                                links.add(intID to (entity.name ?: ""))
                            }
                        }
                    }
                    bindHomeworkList.clear()
                    // distinct collapses the repeated pairs, so "12,abc,12" ends as a single
                    // entry.
                    bindHomeworkList.addAll(links.distinct())
                }
            }

            is VacationContentDetailIntent.SelectChapter -> {
                // Content items without an hwId are ignored. Otherwise a tap removes a chapter
                // that is already selected, or adds it labelled with its sheetName.
                val content = contentList.firstOrNull { it.id == intent.contentID }
                content?.hwId?.let { chapterHwID ->
                    val item = bindHomeworkList.firstOrNull { it.first == chapterHwID }
                    if (item != null) {
                        bindHomeworkList.remove(item)
                    } else {
                        bindHomeworkList.add(chapterHwID to (content.sheetName ?: ""))
                    }
                }
            }

            is VacationContentDetailIntent.ConfirmBind -> {
                // In the upload flow nothing is sent here; the selection is only copied for
                // bindAllVideo to use later.
                if (bindState.value.videoID == null) {
                    confirmBindList.clear()
                    confirmBindList.addAll(bindHomeworkList)
                } else {
                    // Drops the tap while another bind request is running.
                    if (!bindState.value.loading.isNotLoading()) {
                        return
                    }
                    viewModelScope.launch {
                        // The index is looked up inside the coroutine so that it reflects the list
                        // as it is at send time.
                        val formIdx = videoList.indexOfFirst { it.id == bindState.value.videoID }
                        if (formIdx < 0) {
                            return@launch
                        }
                        // The selection becomes a comma list, for example [(12, "a"), (30, "b")]
                        // gives "12,30"; an empty selection gives "".
                        val formData = videoList[formIdx].copy(
                            hwIds = bindHomeworkList.joinToString(",") { it.first.toString() }
                        )
                        val bean = ApiVacationManager.videoUpdate(formData)
                        if (bean.isSuccess) {
                            // The local list and the callback change only after the server accepts
                            // the update.
                            videoList[formIdx] = formData
                            intent.callback.invoke()
                        } else {
                            ToastCompose.showErrorShort(getApplication(), bean.msg ?: "关联失败！")
                        }
                    }
                }
            }

            is VacationContentDetailIntent.NavUpload -> {
                // Clearing videoID routes the next ConfirmBind into the upload branch and starts
                // the chapter selection empty.
                bindState.value = bindState.value.copy(videoID = null)
                bindHomeworkList.clear()
                confirmBindList.clear()
            }

            is VacationContentDetailIntent.DeleteUploadVideo -> {
                // Acts only when the MD5 maps to a non-null server video, that is, after at least
                // one chunk returned video data.
                viewModelScope.launch {
                    try {
                        if (uploadEntityMap[intent.md5] != null) {
                            val formIdx = localVideoList.indexOfFirst { it.md5 == intent.md5 }
                            if (formIdx >= 0) {
                                localVideoList.removeAt(formIdx)
                            }
                            // Cancelling stops the upload at its next suspension point;
                            // uploadVideo's catch then removes its own map entries as well.
                            uploadJobs[intent.md5]?.cancel()
                            uploadJobs.remove(intent.md5)
                            uploadEntityMap.remove(intent.md5)
                            uploadProgressMap.remove(intent.md5)
                            // Recomputes the aggregate upload loading state from the progress
                            // entries that remain.
                            refreshUploadState()
                        }
                    } catch (e: Exception) {
                        // The key is kept with a null value, so bindAllVideo's emptiness check
                        // still counts it while filterNotNull skips it.
                        uploadEntityMap[intent.md5] = null
                        uploadProgressMap.remove(intent.md5)
                        e.printStackTrace()
                    }
                }
            }

            is VacationContentDetailIntent.ToggleRecordSort -> {
                if (detailState.value.loading.isNotLoading()) {
                    // Cycles null to ASC to DESC and back to null, and clears the other column so
                    // only one sort is active at a time.
                    val recordRateSort = when (detailState.value.recordRateSort) {
                        Sort.ASC -> Sort.DESC
                        Sort.DESC -> null
                        else -> Sort.ASC
                    }
                    detailState.value = detailState.value.copy(
                        recordRateSort = recordRateSort, correctRateSort = null
                    )
                    viewModelScope.launch {
                        requestClassStatistic()
                    }
                }
            }

            is VacationContentDetailIntent.ToggleCorrectSort -> {
                if (detailState.value.loading.isNotLoading()) {
                    // Same three-step cycle for the correct-rate column, and it clears the
                    // record-rate sort.
                    val correctRateSort = when (detailState.value.correctRateSort) {
                        Sort.ASC -> Sort.DESC
                        Sort.DESC -> null
                        else -> Sort.ASC
                    }
                    detailState.value = detailState.value.copy(
                        recordRateSort = null, correctRateSort = correctRateSort
                    )
                    viewModelScope.launch {
                        requestClassStatistic()
                    }
                }
            }

            is VacationContentDetailIntent.UploadVideos -> {
                viewModelScope.launch {
                    videoState.value = videoState.value.copy(
                        uploadLoading = LoadingState.LOADING
                    )
                    // Picks whose path is already listed are dropped, so the same file is not
                    // queued twice.
                    val data = intent.videoList.filter { item ->
                        localVideoList.none { it.uri == item.path }
                    }
                    // Computes the content MD5 from the picked uri; it keys every upload map, and
                    // entries with a blank MD5 are filtered out below.
                    val entityList = data.map {
                        val file = File(it.realPath)
                        val md5 = it.path.toUri().getMD5(getApplication())
                        if (ClientUtil.isDebug()) {
                            Log.i("NewMD5", "获取 $md5 ${file.name} ${file.length()}")
                        }
                        LocalVideoEntity(
                            fileName = file.name,
                            uri = it.path,
                            filePath = it.realPath,
                            length = file.length(),
                            md5 = it.path.toUri().getMD5(getApplication()) ?: "",
                            duration = it.duration,
                            scoreRate = "",
                            localMedia = it
                        )
                    }.filter { it.md5.isNotBlank() }
                    videoState.value = videoState.value.copy(
                        uploadLoading = LoadingState.IDLE
                    )
                    // Added before the uploads start so the list shows the files immediately.
                    localVideoList.addAll(entityList)
                    videoState.value = videoState.value.copy(
                        uploadLoading = LoadingState.IDLE
                    )
                    // Debug builds stop after listing the files and upload nothing.
                    if (ClientUtil.isDebug()) {
                        ToastCompose.showWarnShort(getApplication(), "测试包无法上传视频，会报token过期")
                        return@launch
                    }
                    // Each upload runs as a child of this coroutine so it can be cancelled per file
                    entityList.forEach { item ->
                        val job = launch {
                            uploadVideo(item)
                        }
                        // Keyed by MD5, so a later job for the same MD5 replaces the earlier
                        // entry.
                        uploadJobs[item.md5] = job
                    }
                }
            }

            is VacationContentDetailIntent.Finish -> {
                // Drops the tap while a bind request is running.
                if (!bindState.value.loading.isNotLoading()) {
                    return
                }
                viewModelScope.launch {
                    bindAllVideo(intent.callback)
                }
            }
        }
    }

    /**
     * Runs the header request first and the content request after it, in sequence.
     */
    private suspend fun init() {
        requestInfo()
        requestContent()
    }

    /**
     * The result is not checked for success; missing data leaves an empty title and passes null
     * times to the formatter.
     */
    private suspend fun requestInfo() {
        val infoBean = ApiHomeworkManager.homeworkInfo(internalState.value.homeworkID)
        contentState.value = contentState.value.copy(
            title = infoBean.data?.name ?: "",
            startTime = FormatUtil.timeStampToStamp(
                infoBean.data?.beginTime, pattern = "yyyy/MM/dd HH:mm"
            ),
            endTime = FormatUtil.timeStampToStamp(
                infoBean.data?.endTime, pattern = "yyyy/MM/dd HH:mm"
            )
        )
    }

    /**
     * The list is replaced even when the request fails. Loading then becomes EMPTY for a
     * successful empty result, IDLE for a successful result with items, and ERROR carrying
     * bean.msg on failure.
     */
    private suspend fun requestContent() {
        contentState.value = contentState.value.copy(
            loading = LoadingState.LOADING
        )
        val bean = ApiVacationManager.homeworkContentTch(
            internalState.value.groupID, internalState.value.homeworkID
        )
        contentList.clear()
        contentList.addAll(bean.data?.filterNotNull() ?: emptyList())
        contentState.value = contentState.value.copy(
            loading = if (bean.isSuccess) {
                if (contentList.isEmpty()) {
                    LoadingState.EMPTY
                } else {
                    LoadingState.IDLE
                }
            } else {
                LoadingState.ERROR.also {
                    it.message = bean.msg
                }
            }
        )
    }

    /**
     * Rebuilds the whole table from the server on every call, with the sort applied locally; the
     * header icons are chosen from the current sort state before the request.
     */
    private suspend fun requestClassStatistic() {
        detailState.value = detailState.value.copy(
            loading = LoadingState.LOADING
        )
        val recordRateSort = detailState.value.recordRateSort
        val correctRateSort = detailState.value.correctRateSort
        val recordRateIcon = when (recordRateSort) {
            Sort.ASC -> R.drawable.ic_sort_asc_tch
            Sort.DESC -> R.drawable.ic_sort_desc_tch
            else -> R.drawable.ic_sort_def
        }
        val correctRateIcon = when (correctRateSort) {
            Sort.ASC -> R.drawable.ic_sort_asc_tch
            Sort.DESC -> R.drawable.ic_sort_desc_tch
            else -> R.drawable.ic_sort_def
        }
        val bean = ApiVacationManager.classStatistic(detailState.value.homeworkID)
        // A null or empty result clears any earlier table and shows the empty state.
        if (bean.data.isNullOrEmpty()) {
            detailState.value = detailState.value.copy(
                loading = LoadingState.EMPTY,
                table = null
            )
            return
        }
        val rows = mutableListOf<RowCells>()
        // One weight per column; the class column is narrower than the four numeric columns.
        val weights = listOf(1f, 1.5f, 1.5f, 1.5f, 1.5f)
        rows.add(RowCells.fastRow {
            rowBackground = WhiteF5
            rowData = null
            add("班级")
            add("班级人数")
            add("录入人数")
            // The cellData keys tell the two sortable header cells apart.
            add("录入率", cellData = "record", icon = recordRateIcon)
            add("正确率", cellData = "correct", icon = correctRateIcon)
        })
        // The grade summary row is always placed after the sorted class rows
        val gradeItem = bean.data?.filterNotNull()?.firstOrNull { it.classNum == "年级" }
        val classItems = bean.data?.filterNotNull()?.filter { it.classNum != "年级" } ?: emptyList()
        val sorted = mutableListOf<VacationClassStatisticData>()
        // Checks run in a fixed order: record ASC, correct ASC, record DESC, correct DESC. With
        // nullable rates 0.8, null, 0.5, an ASC sort gives null, 0.5, 0.8, because Kotlin orders
        // null first; DESC puts null last.
        val statistic = when {
            recordRateSort == Sort.ASC -> classItems.sortedBy { it.rate }
            correctRateSort == Sort.ASC -> classItems.sortedBy { it.correctRate }
            recordRateSort == Sort.DESC -> classItems.sortedByDescending { it.rate }
            correctRateSort == Sort.DESC -> classItems.sortedByDescending { it.correctRate }
            else -> classItems
        }
        sorted.addAll(statistic)
        gradeItem?.let { sorted.add(it) }
        sorted.forEach { item ->
            rows.add(RowCells.fastRow {
                // Class rows carry their class name as row data, while the grade row gets none.
                if (item.classNum != "年级") {
                    rowStringData = item.classNum
                }
                add(item.classNum)
                add(item.studentCount)
                add(item.finishedCount)
                // A fraction is scaled to a percentage before scaleNumber runs, for example 0.5
                // becomes 50 and is then shown with "%"; a null rate leaves the cell empty.
                add(item.rate?.let { (it * 100).scaleNumber() }?.let { "$it%" })
                add(item.correctRate?.let { (it * 100).scaleNumber() }?.let { "$it%" })
            })
        }
        detailState.value = detailState.value.copy(
            loading = LoadingState.IDLE,
            table = TableEntityV2(rows, TableConfig(weights)),
        )
    }

    /**
     * Uses the homework id set by NavDetail. The list is cleared even when the request fails, and
     * loading always returns to IDLE.
     */
    private suspend fun requestVideoList() {
        videoState.value = videoState.value.copy(
            loading = LoadingState.LOADING
        )
        val bean = ApiVacationManager.videoList(
            internalState.value.groupID, detailState.value.homeworkID
        )
        videoList.clear()
        videoList.addAll(bean.data?.filterNotNull() ?: emptyList())
        videoState.value = videoState.value.copy(
            loading = LoadingState.IDLE
        )
    }

    /**
     * A missing id or a blank name returns before anything is sent, and in the blank-name case the
     * dialog stays open. Every path after that closes the dialog.
     */
    private suspend fun renameVideo() {
        if (videoState.value.renameVideoID == null) {
            return
        }
        if (videoState.value.inputRename.isBlank()) {
            ToastCompose.showWarnShort(getApplication(), "需要输入文档名称")
            return
        }
        videoState.value = videoState.value.copy(
            loading = LoadingState.LOADING
        )
        val formIdx = videoList.indexOfFirst { it.id == videoState.value.renameVideoID }
        if (formIdx < 0) {
            videoState.value = videoState.value.copy(
                loading = LoadingState.IDLE,
                isShowRename = false
            )
            return
        }
        val formData = videoList[formIdx].copy(
            name = videoState.value.inputRename
        )
        // Sends the whole record with only the name changed, and replaces the list entry only if
        // the server accepts it.
        val bean = ApiVacationManager.videoUpdate(formData)
        if (bean.isSuccess) {
            videoList[formIdx] = formData
        } else {
            ToastCompose.showErrorShort(getApplication(), bean.msg ?: "修改失败！")
        }
        videoState.value = videoState.value.copy(
            loading = LoadingState.IDLE,
            isShowRename = false
        )
    }

    /**
     * Performs a soft delete: the record is sent back with delFlag "1", and the row is removed
     * locally only on success.
     */
    private suspend fun deleteVideo(videoID: Int) {
        if (videoState.value.deleteVideoID == null) {
            return
        }
        videoState.value = videoState.value.copy(
            loading = LoadingState.LOADING
        )
        val formIdx = videoList.indexOfFirst { it.id == videoID }
        if (formIdx < 0) {
            videoState.value = videoState.value.copy(
                loading = LoadingState.IDLE,
                isShowDelete = false
            )
            return
        }
        val formData = videoList[formIdx]
        val bean = ApiVacationManager.videoUpdate(
            formData.copy(
                delFlag = "1"
            )
        )
        if (bean.isSuccess) {
            videoList.removeAt(formIdx)
        } else {
            ToastCompose.showErrorShort(getApplication(), bean.msg ?: "删除失败！")
        }
        videoState.value = videoState.value.copy(
            loading = LoadingState.IDLE,
            isShowDelete = false
        )
    }

    /**
     * Preconditions are checked in order: chapters confirmed, at least one upload key present, no
     * upload job still active. Only then is each uploaded video linked to the confirmed chapters.
     */
    private suspend fun bindAllVideo(callback: () -> Unit) {
        if (confirmBindList.isEmpty()) {
            ToastCompose.showWarnShort(getApplication(), "需要选择章节")
            return
        }
        if (uploadEntityMap.isEmpty()) {
            ToastCompose.showWarnShort(getApplication(), "需要选择视频并上传")
            return
        }
        if (uploadJobs.values.any { it.isActive }) {
            ToastCompose.showWarnShort(getApplication(), "视频正在上传，请稍候")
            return
        }
        bindState.value = bindState.value.copy(loading = LoadingState.LOADING)
        var hasError = false
        // Updates run one after another, and one failure does not stop the rest; on a retry,
        // videos that already succeeded are sent again.
        uploadEntityMap.values.filterNotNull().forEach { item ->
            val bean = ApiVacationManager.videoUpdate(item.copy(
                hwIds = confirmBindList.joinToString(",") { it.first.toString() }
            ))
            if (!bean.isSuccess) {
                hasError = true
            }
        }
        // On failure the upload state is kept so the user can retry. On success the list reloads
        // before the callback runs and before the upload state is cleared.
        if (hasError) {
            ToastCompose.showErrorShort(getApplication(), "关联章节失败，请重试")
        } else {
            requestVideoList()
            callback.invoke()
            clearUpload()
        }
        bindState.value = bindState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Returns early when confirmBindList is empty; after that, loading is set around the update of
     * the video named by bindState.videoID.
     */
    private suspend fun bindVideo() {
        if (confirmBindList.isEmpty()) {
            ToastCompose.showWarnShort(getApplication(), "需要关联章节")
            return
        }
        bindState.value = bindState.value.copy(loading = LoadingState.LOADING)
        bindState.value.videoID?.let { videoID ->
            val formIdx = videoList.indexOfFirst { it.id == videoID }
            if (formIdx > 0) {
                val formData = videoList[formIdx].copy(
                    hwIds = confirmBindList.joinToString(",")
                )
                val bean = ApiVacationManager.videoUpdate(formData)
                if (bean.isSuccess) {
                    videoList[formIdx] = formData
                } else {
                    ToastCompose.showErrorShort(getApplication(), bean.msg ?: "关联失败！")
                }
            }
        }
        bindState.value = bindState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Uploads one file as numbered chunks, storing the server video from each accepted chunk. A
     * failed chunk, a failed read or a cancellation removes both map entries, so DeleteUploadVideo
     * and bindAllVideo no longer see the file.
     */
    internal suspend fun uploadVideo(video: LocalVideoEntity) {
        // The file is sent in 5 MB chunks, progress is tracked as (uploaded, total)
        val chunk = 5 * 1024 * 1024
        // For example, a 12 MB file gives 12 / 5 = 2.4, rounded up to 3 chunks; an empty file
        // gives 0, so the loop never runs and progress stays at (0, 0).
        val chunkCount = ceil(video.length / chunk.toDouble()).toInt()
        uploadProgressMap[video.md5] = 0 to chunkCount
        if (ClientUtil.isDebug()) {
            Log.i("VideoUpload", "开始：${video.md5} | ${chunkCount}块")
        }
        try {
            // If the resolver returns null, nothing is sent and progress stays at (0, chunkCount).
            getApplication<Application>().contentResolver.openInputStream(video.uri.toUri())
                ?.use {
                    val buffer = ByteArray(chunk)
                    var processedSize = 0
                    // processedSize counts chunks, not bytes, and is sent as the 0-based chunk
                    // index.
                    while (processedSize < chunkCount) {
                        // Reads repeat until the chunk-sized buffer is full or the stream ends,
                        // since a single read may return fewer bytes than the buffer holds. Only
                        // the first nRead bytes are copied and sent.
                        var nRead = 0
                        while (nRead < chunk) {
                            val n = it.read(buffer, nRead, chunk - nRead)
                            if (n <= 0) {
                                break
                            }
                            nRead += n
                        }
                        // Stops early when the stream ends before chunkCount chunks have been
                        // read.
                        if (nRead <= 0) {
                            break
                        }
                        // The duration is sent after integer division by 1000, so 65432 becomes
                        // "65".
                        val bean = ApiUploadManager.uploadVideo(
                            internalState.value.groupID,
                            video.fileName,
                            video.md5,
                            processedSize,
                            chunkCount,
                            (video.duration / 1000).toString(),
                            buffer.copyOf(nRead)
                        )
                        // Progress is read after the request returns. If the key has been removed
                        // meanwhile, the fallbacks below recreate it as (1, chunkCount).
                        val uploadProgress = uploadProgressMap[video.md5]
                        if (ClientUtil.isDebug()) {
                            Log.i("VideoUpload", "上传：${video.md5} | ${uploadProgress?.first}/${uploadProgress?.second}")
                        }
                        if (bean.isSuccess) {
                            uploadProgressMap[video.md5] = (uploadProgress?.first ?: 0) + 1 to (uploadProgress?.second
                                ?: chunkCount)
                            bean.data?.video?.let {
                                uploadEntityMap[video.md5] = it
                            }
                        } else {
                            if (ClientUtil.isDebug()) {
                                Log.i("VideoUpload", "${video.md5} err0 :${bean.msg}")
                            }
                            uploadEntityMap.remove(video.md5)
                            uploadProgressMap.remove(video.md5)
                            break
                        }
                        processedSize++
                    }
                }
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.i("VideoUpload", "${video.md5} err1 :$e")
            }
            uploadProgressMap.remove(video.md5)
            uploadEntityMap.remove(video.md5)
        }
    }

    /**
     * allUploaded stays true only if every entry has a positive total equal to its uploaded count,
     * so an empty map also yields SUCCESS. Otherwise the state is ERROR when some total is -1, and
     * IDLE in every other case.
     */
    private fun refreshUploadState() {
        var hasError = false
        var allUploaded = true
        uploadProgressMap.values.forEach { item ->
            if (item.second <= 0 || item.first != item.second) {
                allUploaded = false
                for (value in uploadProgressMap.values) {
                    if (value.second == -1) {
                        hasError = true
                        break
                    }
                }
                return@forEach
            }
        }
        if (allUploaded) {
            videoState.value = videoState.value.copy(
                loading = LoadingState.SUCCESS
            )
            return
        }
        if (hasError) {
            videoState.value = videoState.value.copy(
                loading = LoadingState.ERROR
            )
        } else {
            videoState.value = videoState.value.copy(
                loading = LoadingState.IDLE
            )
        }
    }

    /**
     * Resets every piece of upload-flow state after a successful bind.
     */
    private fun clearUpload() {
        confirmBindList.clear()
        bindHomeworkList.clear()
        localVideoList.clear()
        // Any remaining jobs are cancelled before the map is cleared; this runs only after binding.
        uploadJobs.values.forEach { it.cancel() }
        uploadJobs.clear()
        uploadProgressMap.clear()
        uploadEntityMap.clear()
    }
}
