/*
 * Builds the message-center summary: for each entry in the fixed type list it fetches a one-item
 * first page, turning the total and newest record into a MessageEntity in messageList. Intents
 * arrive through dispatch, which updates the notification-permission state, reloads, or marks
 * every type read and then reloads. A reload is skipped while messageState is LOADING, and the
 * list is always rebuilt in type-list order.
 */
package com.selrito.jzjx.commonlib.vm.msg

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.NotificationUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.message.MessageEntity
import com.selrito.jzjx.commonlib.drive.message.MessageIntent
import com.selrito.jzjx.commonlib.drive.message.MessageUiState
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 消息中心: 各类消息的最新一条, 以及通知权限提示
 */
class MessageVM(app: Application) : ComposeViewModel(app) {

    /**
     * Its loading field also works as the guard that keeps refresh and ClearRead from starting
     * while a load is running.
     */
    val messageState = MutableStateFlow(MessageUiState.MessageState())
    val permissionState = MutableStateFlow(MessageUiState.PermissionState())
    val messageList = mutableStateListOf<MessageEntity>()

    /** 消息类型, 与 MsgListActivity 的入口一致 */
    private val types = listOf(
        Triple(0, "系统消息", R.drawable.ic_msg_system),
        Triple(1, "学校通知", R.drawable.ic_msg_school),
        Triple(2, "答疑通知", R.drawable.ic_msg_qa),
        Triple(8, "作业消息", R.drawable.ic_msg_homework),
    )

    fun dispatch(intent: MessageIntent) {
        when (intent) {
            is MessageIntent.RefreshPermission -> permissionState.value =
                permissionState.value.copy(isEnabled = NotificationUtil.isEnabled(getContext()))
            // The user closed the prompt by hand; it stays closed for this screen.
            is MessageIntent.ClosePermission -> permissionState.value = permissionState.value.copy(isManual = true)
            is MessageIntent.Refresh -> viewModelScope.launch { refresh() }
            is MessageIntent.ClearRead -> viewModelScope.launch {
                if (messageState.value.loading == LoadingState.LOADING) return@launch
                // All read requests run at once. Only the first failure, in type order, reaches
                // sendError, and the reload happens either way.
                val results = types.map { (type, _, _) -> async { ApiQaManager.msgIsRead(type) } }.awaitAll()
                results.firstOrNull { !it.isSuccess }?.let { sendError(it) }
                refresh()
            }
        }
    }

    private suspend fun refresh() {
        if (messageState.value.loading == LoadingState.LOADING) return
        messageState.value = messageState.value.copy(loading = LoadingState.LOADING)
        // The requests run concurrently, but awaitAll keeps type order, so zip pairs each type
        // with its own response.
        val results = types.map { (type, _, _) -> viewModelScope.async { ApiQaManager.msgList(type, 1, 1) } }.awaitAll()
        val list = types.zip(results).map { (type, bean) ->
            val first = bean.data?.records?.firstOrNull()
            // Example: total 5 and a newest record with null content and title "Quiz" give count 5
            // and desc "Quiz". No records give "暂无消息" and an empty time, and null data gives count
            // 0.
            MessageEntity(
                type = type.first,
                count = bean.data?.total ?: 0,
                icon = type.third,
                title = type.second,
                desc = first?.content ?: first?.title ?: "暂无消息",
                time = first?.createTime ?: "",
            )
        }
        // The list is replaced even when some calls failed, so a failed type still gets an entry
        // built from whatever data its response carried.
        messageList.clear()
        messageList.addAll(list)
        val failed = results.firstOrNull { !it.isSuccess }
        if (failed != null) sendError(failed)
        messageState.value = messageState.value.copy(
            loading = if (failed == null) LoadingState.SUCCESS else LoadingState.ERROR
        )
    }
}
