/*
 * Drives a paged message list for one category. Dispatch maps MsgListIntent values onto
 * internalState and isReadMap, while messagePaging pulls pages of 20 from MessagePaging for the
 * current mode. Init should run before the pager first loads, because each new paging source reads
 * the mode at that moment. Clearing unread calls the API for the current mode and, on success,
 * sets isAllRead.
 */
package com.selrito.jzjx.commonlib.vm.msg

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.paging.MessagePaging
import com.selrito.jzjx.commonlib.drive.msg.MsgItemEntity
import com.selrito.jzjx.commonlib.drive.msg.MsgListIntent
import com.selrito.jzjx.commonlib.drive.msg.MsgListUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class MsgListVM(app: Application) : ComposeViewModel(app) {
    /*
         * 内部状态
         * */
    val internalState = MutableStateFlow(MsgListUiState.InternalState())

    /*
     * 已读列表
     * */
    val isReadMap: SnapshotStateMap<Int, Boolean> = mutableStateMapOf()


    /*
    * 加载消息列表分页
    * */
    val messagePaging: Flow<PagingData<MsgItemEntity>> = Pager(PagingConfig(pageSize = 20, initialLoadSize = 20)) {
        // This runs once for each new paging source, so a refresh after Init picks up the current
        // mode. Changing the mode alone does not reload pages already cached in viewModelScope.
        MessagePaging(internalState.value.mode)
    }.flow.cachedIn(viewModelScope)

    /**
     * 意图分发
     * */
    fun dispatch(intent: MsgListIntent) {
        when (intent) {
            is MsgListIntent.Init -> {
                val mode = intent.mode
                // Unlisted modes fall back to a generic title: mode 3 gives 消息列表, while mode 8
                // gives the homework title.
                val title = when (mode) {
                    0 -> "系统消息"
                    1 -> "学校通知"
                    2 -> "答疑通知"
                    8 -> "作业消息"
                    else -> "消息列表"
                }
                internalState.value = internalState.value.copy(
                    mode = mode,
                    title = title
                )
            }

            is MsgListIntent.Refresh -> isReadMap.clear()
            is MsgListIntent.ReadMessage -> {
                // This marks the message read only locally, and no server call is made here. A
                // Refresh intent drops all of these marks.
                isReadMap[intent.id] = true
            }

            is MsgListIntent.SetAllRead -> {
                internalState.value = internalState.value.copy(isAllRead = intent.isAllRead)
            }

            is MsgListIntent.ClearAllRead -> {
                clearAllRead()
            }
        }
    }

    /*
    * 清空全部未读
    * */
    private fun clearAllRead() {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(isLoadingClearRead = true)
            // The mode is read after the loading flag is set. The request covers the whole current
            // category, not single message ids.
            val data = ApiQaManager.msgIsRead(internalState.value.mode)
            if (data.isSuccess) {
                internalState.value = internalState.value.copy(isAllRead = true)
            } else {
                sendError(data)
            }
            // This is reset after both outcomes, so isLoadingClearRead goes back to false whether
            // the request succeeded or not.
            internalState.value = internalState.value.copy(isLoadingClearRead = false)
        }
    }

    /** Shows the messages the view model sends (such as a failed clear-read) as toasts. */
    suspend fun collectEffects(context: Context) =
        uiNotification.receiveAsFlow().collect { ToastCompose.showShort(context, it.msg) }
}
