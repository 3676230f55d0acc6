/*
 * Holds whether a rule dialog and a save dialog are shown, in a StateFlow that the UI observes.
 */
package com.selrito.jzjx.commonlib.vm.other

import android.app.Application
import com.selrito.jzjx.commonlib.drive.NotifyRegisterUiBehavior
import com.selrito.jzjx.commonlib.drive.NotifyRegisterUiState
import com.selrito.jzjx.commonlib.vm.AbstractViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class NotifyRegisterVM(app: Application) : AbstractViewModel(app) {

    val uiState = MutableStateFlow(NotifyRegisterUiState())

    /**
     * Each behavior replaces one flag through copy and leaves the other flag as it was.
     */
    fun dispatch(behavior: NotifyRegisterUiBehavior) {
        when (behavior) {
            is NotifyRegisterUiBehavior.ShowRuleDialog -> uiState.value = uiState.value.copy(isShowRuleDialog = behavior.isShow)
            is NotifyRegisterUiBehavior.ShowSaveDialog -> uiState.value = uiState.value.copy(isShowSaveDialog = behavior.isShow)
        }
    }
}
