/*
 * Loads the text of one message for a Compose screen. Callers send MsgDetailUiBehavior values to
 * dispatch, which starts a request in viewModelScope. The loading flag and the fetched content are
 * published through uiState.
 */
package com.selrito.jzjx.commonlib.vm.msg

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.msg.MsgDetailUiBehavior
import com.selrito.jzjx.commonlib.drive.msg.MsgDetailUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MsgDetailVM(app: Application) : ComposeViewModel(app) {
    val uiState = MutableStateFlow(MsgDetailUiState())

    fun dispatch(behavior: MsgDetailUiBehavior) {
        when (behavior) {
            is MsgDetailUiBehavior.RequestDetail -> requestDetail(behavior.mode, behavior.msgID)
        }
    }

    private fun requestDetail(mode: Int, msgID: Int) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true)
            val bean = ApiQaManager.msgDetail(
                type = mode,
                id = msgID
            )
            if (bean.isSuccess) {
                // A success with null data or null content stores an empty string, so any earlier
                // detail is replaced, not kept.
                val content = bean.data?.content ?: ""
                uiState.value = uiState.value.copy(detail = content)
            } else {
                // On failure, detail keeps its previous value and the response is handed to the
                // base class's sendError.
                sendError(bean)
            }
            // This runs after either branch, so isLoading goes back to false on success and on
            // failure alike.
            uiState.value = uiState.value.copy(isLoading = false)
        }
    }
}
