/*
 * Loads groups of answer-sheet images for a homework, lets the user page through them one group at
 * a time, and confirms the group on screen. dispatch is the only entry point: an init intent
 * stores the mode and homework in internalState, then rebuilds sheetGroupList while sheetState
 * tracks loading and the current page. Claim mode keys each group by owner student ID; repeat mode
 * keys it by a device-batch-group string. confirmClaim reads that key back using the same isClaim
 * flag, so an init intent must run before Confirm.
 */
package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.bean.StudentSheetData
import com.jalrenex.homework.driver.ClaimIntent
import com.jalrenex.homework.driver.ClaimUiState
import com.jalrenex.homework.entity.ClaimImageEntity
import com.jalrenex.homework.network.ApiExceptionManager
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.random.Random

class ClaimVM(application: Application) : ComposeViewModel(application) {
    /**
     * Holds the mode flag and request parameters that the init intents set and confirmClaim reads
     * again.
     */
    val internalState = MutableStateFlow(ClaimUiState.InternalState())
    /**
     * Holds the loading status, whether the confirm sheet is visible, and the index into
     * sheetGroupList of the group on screen.
     */
    val sheetState = MutableStateFlow(ClaimUiState.SheetState())

    /**
     * Each entry pairs a key with its images; the key is an owner ID string or "-1" in claim mode,
     * and "deviceId-batch-groupId" in repeat mode.
     */
    val sheetGroupList = mutableStateListOf<Pair<String, List<ClaimImageEntity>>>()

    fun dispatch(intent: ClaimIntent) {
        when (intent) {
            is ClaimIntent.InitClaim -> {
                // An init intent that arrives while a load is still running is ignored rather than
                // queued.
                if (sheetState.value.loading.isNotLoading()) {
                    viewModelScope.launch {
                        internalState.value = internalState.value.copy(
                            isClaim = true,
                            homeworkID = intent.homeworkID,
                            classNum = intent.classNum
                        )
                        // The request resets the page index to 0 and rebuilds the list from
                        // scratch.
                        requestExpList()
                    }
                }
            }

            is ClaimIntent.InitRepeat -> {
                if (sheetState.value.loading.isNotLoading()) {
                    viewModelScope.launch {
                        internalState.value = internalState.value.copy(
                            isClaim = false,
                            homeworkID = intent.homeworkID
                        )
                        requestRepeatList()
                    }
                }
            }

            is ClaimIntent.Previous -> {
                previous()
            }

            is ClaimIntent.Next -> {
                next()
            }

            is ClaimIntent.ShowConfirm -> {
                // Only shows or hides the sheet; the request itself is sent by Confirm.
                sheetState.value = sheetState.value.copy(isShow = intent.isShow)
            }

            is ClaimIntent.Confirm -> {
                // Unlike the init intents, Confirm has no loading check and acts on whatever group
                // currentIndex points to.
                viewModelScope.launch {
                    confirmClaim(intent.onFinish)
                }
            }
        }
    }

    private fun previous() {
        // Stepping back from index 0 gives -1, so the method returns without a change.
        val currentIndex = sheetState.value.currentIndex - 1
        if (currentIndex < 0 || sheetGroupList.isEmpty()) return
        sheetState.value = sheetState.value.copy(currentIndex = currentIndex)
    }

    private fun next() {
        val currentIndex = sheetState.value.currentIndex + 1
        // With three groups lastIndex is 2, so calling next at index 2 computes 3 and leaves the
        // index where it is.
        if (currentIndex > sheetGroupList.lastIndex || sheetGroupList.isEmpty()) return
        sheetState.value = sheetState.value.copy(currentIndex = currentIndex)
    }

    private suspend fun requestExpList() {
        sheetState.value = sheetState.value.copy(loading = LoadingState.LOADING, currentIndex = 0)
        sheetGroupList.clear()
        // A non-teacher client uses this ID as the owner of every group; a teacher uses each
        // entry's own studentId instead.
        val studentID = ProfileCache.getUserProfile()?.studentId
        val expArr = ApiExceptionManager.getExpStudentList(
            homeworkID = internalState.value.homeworkID,
            classNum = internalState.value.classNum,
            roleType = null
        ).data
        // A null or empty result leaves the list empty but still ends in IDLE, not EMPTY.
        if (expArr != null && expArr.isNotEmpty()) {
            for (expStu in expArr.filterNotNull()) {
                val ownerID = if (ClientUtil.isTeacher()) expStu.studentId else studentID
                // 根据逗号分割 记录号列表
                val recordIDArr = expStu.hwRecordIds?.split(",")?.mapNotNull {
                    it.toIntOrNull()
                } ?: mutableListOf()
                // 根据特殊逗号分割 资源路径列表
                val urlArr = expStu.urlList?.split("，")?.filter {
                    it.isNotBlank()
                } ?: mutableListOf()
                // IDs and URLs are paired by position, so an entry with mismatched counts is
                // skipped entirely. For example, "11,12" with one URL is dropped. IDs that don't
                // parse as integers are removed before this check.
                if (recordIDArr.size == urlArr.size) {
                    val expImageList = recordIDArr.mapIndexed { index, recordID ->
                        ClaimImageEntity(url = urlArr[index], recordID = recordID, groupID = "")
                    }
                    // The key falls back to "-1" when no owner ID is known, and confirmClaim
                    // parses that back to -1.
                    sheetGroupList.add(Pair(ownerID?.toString() ?: "-1", expImageList))
                }
            }
        }
        sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
    }

    private suspend fun requestRepeatList() {
        sheetState.value = sheetState.value.copy(loading = LoadingState.LOADING, currentIndex = 0)
        sheetGroupList.clear()
        val bean = ApiHomeworkManager.cmtStudentSheetList(internalState.value.homeworkID)
        if (bean.isSuccess) {
            val data = bean.data
            val sheetID = data?.firstOrNull()?.let {
                "${it.deviceId}-${it.batch}-${it.groupId}"
            }
            // The first record alone decides whether anything is shown; if it yields no ID, the
            // screen becomes EMPTY and no groups are built.
            if (sheetID.isNullOrBlank()) {
                // 刷新界面为空
                sheetState.value = sheetState.value.copy(loading = LoadingState.EMPTY)
                return
            }
            // 学生数据也分组存储 每页数据存入列表
            val studentDataMap = linkedMapOf<String, MutableList<StudentSheetData>>()
            for (stuSheetData in data.orEmpty().filterNotNull()) {
                val dataSheetID = "${stuSheetData.deviceId}-${stuSheetData.batch}-${stuSheetData.groupId}"
                studentDataMap.getOrPut(dataSheetID) { mutableListOf() }.add(stuSheetData)
            }
            // 依次生成列表数据
            for ((dataSheetID, stuDataArr) in studentDataMap) {
                // 按页序正序 过滤无效数据
                val claimArr = stuDataArr.filter {
                    (it.id ?: 0) > 0 && !(it.markUrls ?: it.urls).isNullOrBlank()
                }.sortedBy { it.pageNumber }
                val ownerID = dataSheetID.split("-").lastOrNull()?.toIntOrNull() ?: Random.nextInt(-9999, -1)
                val claimList = claimArr.map { data ->
                    val sheetUrl = data.markUrls?.ifBlank { null }
                        ?: data.urls?.ifBlank { null }
                        ?: data.sourceUrls?.ifBlank { null }
                        ?: ""
                    ClaimImageEntity(url = sheetUrl, recordID = data.id ?: -1, groupID = sheetID)
                }
                // The group is added even if filtering left it with no images.
                sheetGroupList.add(Pair(dataSheetID, claimList))
            }
            sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
        } else {
            // Shows the server message, or a default text if there is none.
            sheetState.value = sheetState.value.copy(
                loading = LoadingState.ERROR.apply { message = bean.msg ?: "获取学生卡错误" }
            )
        }
    }

    private suspend fun confirmClaim(onFinish: () -> Unit) {
        // An index outside the list shows a toast, and no request is sent.
        val claimEntity = sheetGroupList.getOrNull(sheetState.value.currentIndex)
        if (claimEntity == null) {
            ToastCompose.showShort(getApplication<Application>(), "无法定位作业卡")
            return
        }
        val bean = if (internalState.value.isClaim) {
            val sheetRecordID = claimEntity.second.map { it.recordID }
            // In claim mode, every record ID in the group is claimed for the owner parsed from the
            // key.
            val ownerID = claimEntity.first.toIntOrNull() ?: -1
            ApiExceptionManager.confirmClaim(recordIDs = sheetRecordID, studentID = ownerID)
        } else {
            // In repeat mode, the device-batch-group key is sent as the group ID.
            ApiExceptionManager.confirmRepeat(
                homeworkID = internalState.value.homeworkID,
                groupID = claimEntity.first
            )
        }
        if (bean.isSuccess) {
            // onFinish runs only on success; on failure the server message is shown and the screen
            // stays as it is.
            onFinish()
        } else {
            ToastCompose.showShort(getApplication<Application>(), bean.msg)
        }
    }
}
