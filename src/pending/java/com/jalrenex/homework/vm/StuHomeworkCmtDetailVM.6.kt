package com.jalrenex.homework.vm

import android.app.Application
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.AndroidViewModel
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.jalrenex.homework.bean.StudentSheetData
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.vacation.VacationVideoEntity
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.homework.network.ApiVacationManager
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.RecognitionUtil
import kotlinx.coroutines.flow.MutableStateFlow

class StuHomeworkCmtDetailVM(
    application: Application
) : AndroidViewModel(application) {

    private val internalState = MutableStateFlow(
        StuHomeworkDetailState.InternalState()
    )
    private val studentState = MutableStateFlow(
        StuHomeworkDetailState.StudentState()
    )
    private val questionState = MutableStateFlow(
        StuHomeworkDetailState.QuestionState()
    )
    private val videoState = MutableStateFlow(
        StuHomeworkDetailState.VideoState()
    )
    val sheetState = MutableStateFlow(
        StuHomeworkDetailState.SheetState()
    )

    private val sheetList = mutableStateListOf<IntStringEntity>()
    private val tempSheetList = mutableStateListOf<IntStringEntity>()
    private val originalSheetList = mutableStateListOf<StudentSheetData>()

    private val videoList = mutableStateListOf<VacationVideoEntity>()

    private suspend fun requestVideo() {
        // Videos only exist for vacation homework; requestSheetList skips the same case, so only
        // one of the two loads runs.
        if (!internalState.value.isVacation) return
        videoState.value = videoState.value.copy(loadingState = LoadingState.LOADING)
        val response = ApiVacationManager.videoList(internalState.value.groupID, internalState.value.chapterHomeworkID)
        if (response.isSuccess) {
            // The list is appended to, not cleared first, so a repeated call adds the same videos
            // again.
            videoList.addAll(
                response.data?.filterNotNull()?.map {
                    val duration = FormatUtil.timeStringToMillis(it.videoTime)
                    val id = it.id
                    val url = it.url ?: ""
                    val coverUrl = it.firstFrameUrl
                    val name = it.name ?: ""
                    // The creation time is reformatted for display as year/month/day hour:minute.
                    val uploadTime = FormatUtil.timeStampToStamp(it.createTime, outFormat = "yyyy/MM/dd HH:mm")
                    val watchFinished = it.studentWatchRate
                    // "none" and "low" map to 0, "medium" and "high" to 2, and any other value,
                    // null included, to 1.
                    val force = when (it.authResult) {
                        "none", "low" -> 0
                        "medium", "high" -> 2
                        else -> 1
                    }
                    VacationVideoEntity(
                        id = id,
                        name = name,
                        url = url,
                        coverUrl = coverUrl,
                        uploadTime = uploadTime,
                        watchFinished = watchFinished,
                        duration = duration,
                        sort = force
                    )
                } ?: emptyList()
            )
            // EMPTY is set when the response has no usable entries, including a null data field.
            videoState.value = videoState.value.copy(loadingState = if (videoList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        } else {
            // On failure the loaded list is left as it was and only the state carries the error
            // message.
            videoState.value =
                videoState.value.copy(loadingState = LoadingState.ERROR.apply { message = response.msg })
        }
    }

    private suspend fun requestSheetList() {
        // Vacation homework has no answer sheets, so this load is skipped.
        if (internalState.value.isVacation) return
        sheetState.value = sheetState.value.copy(loadingState = LoadingState.LOADING)

        // 网络请求
        sheetList.clear()
        tempSheetList.clear()
        questionState.value = questionState.value.copy(hasBatchEmpty = false, hasPageNumberError = false)
        // hasBatchEmpty and hasPageNumberError are reset above before the request, so a failed or
        // empty response leaves them false.
        val response = ApiHomeworkManager.cmtStudentSheetList(internalState.value.homeworkID)
        // 原始列表
        // 记录原始数据
        originalSheetList.clear()
        // Null entries are dropped, and a null data field gives an empty list, which takes the
        // else branch below.
        val originalList = response.data?.filterNotNull() ?: emptyList()
        originalSheetList.addAll(originalList)

        // 记录原始批次号
        val originalBatch =
            response.data?.firstOrNull()?.run { "$deviceId-$batch-$groupId" } // 第一张答题卡的设备号和批次号
        // 所有答题卡中是否有阅卷中
        val hasMarking =
            originalList.any { RecognitionUtil.isMarking(it.recognitionStatus) }
        // 所有答题卡中是否有阅卷失败
        val markFailed = originalList.any { it.recognitionStatus == 2 }

        // 解析并排序
        if (!originalBatch.isNullOrBlank()) {
            // Sheets are grouped by device, batch and group; more than one group here sets
            // hasBatchEmpty below.
            val sheetListMap = mutableMapOf<String, MutableList<StudentSheetData>>()
            originalList.forEach { student ->
                val key =
                    "${student.deviceId}-${student.batch}-${student.groupId}"
                sheetListMap.getOrPut(key) { mutableListOf() }.add(student)
            }
            // Only the first group of the map is used, and a LinkedHashMap keeps insertion order,
            // so it is the group of the first sheet in the response; its sheets are ordered by
            // pageNumber for the page lookup below.
            val studentList = sheetListMap.values.firstOrNull()?.sortedBy { it.pageNumber } ?: emptyList()
            studentState.value = studentState.value.copy(hasMarking = hasMarking, markFailed = markFailed)
            // 初始化图片
            for (i in 0 until internalState.value.numberCount) {
                // Pages are 1-based while i starts at 0, so numberCount = 3 looks up pages 1, 2
                // and 3; a missing page becomes a placeholder with id -1 and a blank url, so
                // sheetList always holds numberCount entries.
                val find = studentList.find { it.pageNumber == i + 1 }
                if (find == null) {
                    sheetList.add(IntStringEntity(-1, ""))
                } else {
                    // The url is picked by priority: marked image, then urls, then sourceUrls,
                    // then blank when none is set.
                    val s: String = if (!find.markUrls.isNullOrBlank())
                        find.markUrls
                    else if (!find.urls.isNullOrBlank())
                        find.urls
                    else if (!find.sourceUrls.isNullOrBlank())
                        find.sourceUrls
                    else
                        ""
                    sheetList.add(
                        IntStringEntity(
                            find.id ?: -1,
                            s
                        )
                    )
                }
            }
            // tempSheetList gets the same entries as sheetList, so the two start out equal.
            tempSheetList.addAll(sheetList)
            // Only the first non-blank url is loaded, and its shape decides the layout of the
            // whole list.
            val url = tempSheetList.find { it.stringValue.isNotBlank() }?.stringValue

            // 加载图片
            if (!url.isNullOrBlank()) {
                // 设置加载器
                val imageLoader = ImageLoader
                    .Builder(getApplication())
                    .build()

                // 添加监听器
                val request = ImageRequest.Builder(getApplication())
                    .data(url)
                    .allowHardware(false)
                    .target(object : Target {

                        // 加载成功
                        override fun onSuccess(result: Drawable) {
                            // 开始图片宽高比例计算
                            if (result.intrinsicWidth > result.intrinsicHeight) {
                                // 宽图
                                if (ClientUtil.isDebug()) Log.i("RecyclerCompose", "宽大")
                                // A wider than tall image sets sort 2, otherwise sort 3; a square
                                // image counts as tall.
                                imageSortAdapter.setWidthImage(true)
                                sheetState.value = sheetState.value.copy(sort = 2)
                            } else {
                                // 高图
                                if (ClientUtil.isDebug()) Log.i("RecyclerCompose", "高大")
                                imageSortAdapter.setWidthImage(false)
                                sheetState.value = sheetState.value.copy(sort = 3)
                            }
                            // 图片排序比例计算完成

                        }

                        // 加载中
                        override fun onStart(placeholder: Drawable?) {
                            // do nothing
                        }

                    })
                    .build()

                // 开始加载
                imageLoader.enqueue(request)
            }

            // url is null here when every page is blank, and then no image is loaded and sort
            // keeps its value.
            if (ClientUtil.isDebug()) Log.i("RecyclerCompose", "图片：$url")
            // 设置图片列表
            sheetState.value = sheetState.value.copy(
                loadingState = if (sheetList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
            )

            // 多批次与缺页标记
            questionState.value = questionState.value.copy(
                hasBatchEmpty = sheetListMap.values.size > 1,
                hasPageNumberError = studentList.size < internalState.value.numberCount
            )
        } else {
            // With no first sheet, or a first sheet whose key is blank, the state is set to EMPTY
            // and sheetList stays cleared.
            studentState.value = studentState.value.copy(hasMarking = false)
            sheetState.value = sheetState.value.copy(loadingState = LoadingState.EMPTY)
            questionState.value = questionState.value.copy(hasSheetError = false, hasBatchEmpty = false)
        }
    }

}
