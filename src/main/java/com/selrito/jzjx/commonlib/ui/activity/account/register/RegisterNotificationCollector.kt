/*
 * Turns each one-shot notification from the register view model into navigation, a hint dialog, an
 * activity launch or a toast, with the graph's collecting coroutine calling emit once per
 * notification. Holding a State rather than a snapshot means the account read here is the current
 * one.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import android.content.Context

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.jalrenex.lib.state.UiNotification
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.OfflineUtil
import com.selrito.jzjx.commonlib.drive.account.RegisterUiBehavior
import com.selrito.jzjx.commonlib.drive.account.RegisterUiState
import com.selrito.jzjx.commonlib.ui.activity.account.edit.EditPasswordDirectActivity
import com.selrito.jzjx.commonlib.vm.account.RegisterVM

import kotlinx.coroutines.flow.FlowCollector

internal class RegisterNotificationCollector(
    private val navController: NavHostController,
    private val vm: RegisterVM,
    private val context: Context,
    private val state: State<RegisterUiState.InternalState>,
) : FlowCollector<UiNotification> {
    override suspend fun emit(value: UiNotification) {
        when (value.behavior) {
            // 跳转到指定页面
            3 ->
                navController.navigate(value.msg ?: "register")
            4 ->
                vm.dispatch(RegisterUiBehavior.ShowHintDialog(true, value.msg))
            else -> {
                // Other codes treat msg as a command word, and any unmatched text is shown as a
                // toast.
                when (value.msg) {
                    "edit" -> EditPasswordDirectActivity.startRegister(context, state.value.account)
                    "main" -> OfflineUtil.exitToMain()
                    else -> ToastCompose.showShort(context, value.msg)
                }
            }
        }
    }
}
