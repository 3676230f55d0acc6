package com.jalrenex.homework.vm.approve

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class ApproveVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(ApproveState.InternalState())

    private val dialogState = MutableStateFlow(ApproveState.DialogState())

    val studentList: SnapshotStateList<StudentEntity> = mutableStateListOf()

    private suspend fun rotateImage() {
        internalState.value = internalState.value.copy(loadSubmit = LoadingState.LOADING)
        // Only the recordIDs of selected rows are sent.
        val selected = studentList.filter { it.isSelected }.map { it.recordID }
        if (ClientUtil.isDebug) Log.d("RotateImage", selected.joinToString())
        // Reset to IDLE before returning, or the state would stay LOADING.
        if (selected.isEmpty()) {
            ToastCompose.showShort(application, "请选择需要处理的数据!")
            internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
            return
        }

        ApiApproveImpl.rotateImage(selected).run {
            if (isSuccess) {
                dialogState.value =
                    dialogState.value.copy(showRotateImageDialog = false)
                // The refresh runs in its own coroutine, so loadSubmit goes back to IDLE without
                // waiting for it to finish.
                viewModelScope.launch {
                    refreshAll()
                }
            } else {
                ToastCompose.showShort(application, "请选择需要处理的数据!")
            }
        }

        internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
    }

    private suspend fun exchangeOrder() {
        internalState.value = internalState.value.copy(loadSubmit = LoadingState.LOADING)
        val selected = studentList.filter { it.isSelected }.map { it.recordID }
        if (selected.isEmpty()) {
            ToastCompose.showShort(application, "请选择需要处理的数据!")
            internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
            return
        }

        ApiApproveImpl.exchangeOrder(selected).run {
            if (isSuccess) {
                dialogState.value =
                    dialogState.value.copy(showExchangeOrderDialog = false)
                viewModelScope.launch {
                    refreshAll()
                }
            } else {
                ToastCompose.showShort(application, "请选择需要处理的数据!")
            }
        }

        internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
    }

    // 获取原始URL

    private suspend fun getOriginalUrl(student: StudentEntity, onFinish: (List<String>) -> Unit) {
        // Returns at once while any submit is loading, so a second tap cannot start a parallel
        // request; rotateImage and exchangeOrder have no such check.
        if (internalState.value.loadSubmit.isLoading()) return
        internalState.value = internalState.value.copy(loadSubmit = LoadingState.LOADING)
        val bean = ApiLibHomeworkImpl.homeworkOriginUrl(internalState.value.homeworkID, student.groupID)
        // Pages are split on the full-width comma "，" only, and blank pieces are dropped, so
        // "a，，b" gives [a, b]; null data gives an empty list.
        val pageList = bean
            .data?.split("，")?.filter { it.isNotBlank() }
            .orEmpty()
        if (bean.isSuccess) {
            // onFinish is called only with a non-empty list; a success with no pages shows a toast
            // instead.
            pageList.takeIf { pageList.isNotEmpty() }?.let(onFinish) ?: ToastCompose.showShort(
                application, "暂无原卷"
            )
        } else {
            ToastCompose.showShort(application, bean.msg ?: "无法获取原卷")
        }
        internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
    }
}
