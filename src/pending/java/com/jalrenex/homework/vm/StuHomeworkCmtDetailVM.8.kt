package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import com.jalrenex.homework.bean.StudentSheetData
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.network.ApiExceptionManager
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Student homework correction detail: keeps the sheet list, its pending reordering and the
 * original sheet data used for returning and re-uploading cards.
 */
class StuHomeworkCmtDetailVM(application: Application) : AndroidViewModel(application) {

    // 页面状态
    private val internalState = MutableStateFlow(StuHomeworkDetailState.InternalState())

    // 批改单
    private val sheetState = MutableStateFlow(StuHomeworkDetailState.SheetState())

    // mic 课程
    private val micClsState = MutableStateFlow(StuHomeworkDetailState.MicClsState())

    // 批改单
    private val sheetList = mutableStateListOf<IntStringEntity>()
    private val tempSheetList = mutableStateListOf<IntStringEntity>()
    private val originalSheetList = mutableStateListOf<StudentSheetData>()

    // 确定调整顺序
    private suspend fun confirmSort() {
        sheetState.value = sheetState.value.copy(state = LoadingState.LOADING)
        val resp = ApiExceptionManager.editSheetOrder(tempSheetList)
        if (resp.isSuccess) {
            // 仅调整顺序，无需重新拉取，直接更新new list,old list没必要更新
            sheetList.clear()
            sheetList.addAll(tempSheetList)
            sheetState.value = sheetState.value.copy(showChange = false)
        } else {
            ToastCompose.showShort(getApplication(), resp.msg ?: "调整顺序失败")
        }
        // Both branches fall through to here, so loading always ends.
        sheetState.value = sheetState.value.copy(state = LoadingState.IDLE)
    }

    // 退卡
    private suspend fun confirmBack() {
        sheetState.value = sheetState.value.copy(state = LoadingState.LOADING)
        // Entries with non-positive intValue are dropped; if none remain, an empty list is still
        // sent.
        val batches = sheetList.filterNot { it.intValue <= 0 }.map { it.intValue }
        val resp = ApiExceptionManager.backSheet(batches)
        if (resp.isSuccess) {
            sheetState.value = sheetState.value.copy(showBack = false)
            refreshAll()
        } else {
            ToastCompose.showShort(getApplication(), resp.msg ?: "退卡失败")
        }
        sheetState.value = sheetState.value.copy(state = LoadingState.IDLE)
    }

    // 补传缺卡
    private suspend fun confirmUploadLack(index: Int, path: String) {
        sheetState.value = sheetState.value.copy(state = LoadingState.LOADING)
        // The batch comes from the first entry with a positive intValue and is matched against
        // originalSheetList by id, so entries with zero or negative values never pick the source
        // sheet.
        val batch = sheetList.firstOrNull { it.intValue > 0 }?.intValue
        val srcOriginalSheet = originalSheetList.firstOrNull { it.id == batch }
        if (srcOriginalSheet == null) {
            ToastCompose.showSuccessShort(getApplication(), "无卡，暂时不能上传")
            // Loading is reset before the early return because the final reset below is skipped.
            sheetState.value = sheetState.value.copy(state = LoadingState.IDLE)
            return
        }
        // The missing-card key joins deviceId, batch and groupId with dashes, taken from that
        // matched sheet.
        val missBatch = "${srcOriginalSheet.deviceId}-${srcOriginalSheet.batch}-${srcOriginalSheet.groupId}"
        val file = File(path)
        val resp = ApiQaManager.uploadFile(file)
        // A successful response with a blank url counts as a failed upload, so the lack-sheet call
        // is never made without a url.
        if (resp.isSuccess && !resp.data?.url.isNullOrBlank()) {
            val urlNew = resp.data?.url.orEmpty()
            // index is zero-based here, but the server gets it one-based: index 0 is sent as 1.
            val repsUpload = ApiExceptionManager.uploadLackSheet(missBatch, internalState.value.homeworkID, index + 1, urlNew)
            if (repsUpload.isSuccess) {
                refreshAll(true)
            }
            sheetState.value = sheetState.value.copy(state = LoadingState.IDLE)
            return
        }
        sheetState.value = sheetState.value.copy(state = LoadingState.IDLE)
        ToastCompose.showErrorShort(getApplication(), resp.msg ?: "图片上传失败")
    }

    // 获取mic 课程视频地址
    private suspend fun requestVideoUrl(videoID: Int, onVideo: (String) -> Unit) {
        micClsState.value = micClsState.value.copy(state = LoadingState.IDLE)
        val resp = ApiLibResourceImpl.misClsVideoUrl(videoID)
        val videoUrl = resp.data
        if (resp.isSuccess && !videoUrl.isNullOrEmpty()) {
            onVideo.invoke(videoUrl)
        } else {
            ToastCompose.showShort(getApplication(), resp.msg)
        }
        micClsState.value = micClsState.value.copy(state = LoadingState.IDLE)
    }

}
