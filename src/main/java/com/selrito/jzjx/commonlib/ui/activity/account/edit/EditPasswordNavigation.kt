/*
 * Runs the password-change flow as a Compose navigation graph with three routes: current phone,
 * SMS verification and new password. One EditPasswordVM, scoped to the passed owner, serves every
 * route. Screens read its uiState and send user actions through dispatch. The VM's notification
 * channel drives both toasts and route changes, so the move from verification to the new password
 * screen only happens when the VM emits behavior 3. Dismissing the success dialog logs out and
 * returns to login.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.ui.dialog.EditPwdSuccessDialog
import com.jalrenex.lib.util.OfflineUtil
import com.selrito.jzjx.commonlib.drive.account.EditPasswordUiBehavior
import com.selrito.jzjx.commonlib.ui.activity.account.SmsCodeScreen
import com.selrito.jzjx.commonlib.vm.account.EditPasswordVM
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@Composable
internal fun EditPasswordNavigationGraph(
    navController: NavHostController,
    owner: ViewModelStoreOwner,
) {
    val context = LocalContext.current
    // Scoped to owner rather than to a back stack entry, so every destination shares this instance
    // and entered values survive route changes. Creation extras come from owner's default factory
    // when it has one, otherwise they are empty.
    val state = viewModel<EditPasswordVM>(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    )
    // Reading uiState.value inside the destination lambdas below makes them recompose whenever the
    // VM publishes a new state.
    val uiState = state.uiState.collectAsState()
    val scope = rememberCoroutineScope()

    LaunchedEffect("notification") {
        // The effect uses a constant key and is not restarted on recomposition; receiveAsFlow
        // leaves the channel open when it is cancelled.
        state.uiNotification.receiveAsFlow().collect {
            // Behavior 3 carries the target route in msg
            if (it.behavior == 3) {
                // A null msg falls back to the start route, so behavior 3 with msg null pushes
                // another "current_phone" entry.
                navController.navigate(it.msg ?: "current_phone")
            } else {
                // Every behavior other than 3 only shows msg as a short toast.
                ToastUtils.showShort(it.msg)
            }
        }
    }

    NavHost(navController = navController, startDestination = "current_phone") {
        composable(route = "current_phone") {
            CurrentPhoneScreen(
                phone = uiState.value.phoneNumber,
                onSendSmsCode = {
                    navController.navigate("verify_sms")
                    if (uiState.value.verifySecond == 0) {
                        // Navigation happens before this check, so reaching verification while a
                        // countdown runs (verifySecond, say, 42) does not request another code.
                        state.dispatch(EditPasswordUiBehavior.RequestVerifyCode)
                    }
                },
            )
        }
        composable(route = "verify_sms") {
            // Confirm only asks the VM to check the code, and the switch to new_password arrives
            // later through the notification collector.
            SmsCodeScreen(
                phone = uiState.value.phoneNumber,
                smsCode = uiState.value.verifyCode,
                smsCodeSeconds = uiState.value.verifySecond,
                onInputVerifyCode = {
                    state.dispatch(EditPasswordUiBehavior.InputVerifyCode(verifyCode = it))
                },
                onBtnConfirm = {
                    state.dispatch(EditPasswordUiBehavior.RequestVerifyAvailable)
                },
                onSendSMS = {
                    if (uiState.value.verifySecond == 0) {
                        // Resend follows the same rule and is ignored while verifySecond is
                        // nonzero.
                        state.dispatch(EditPasswordUiBehavior.RequestVerifyCode)
                    }
                },
            )
        }
        composable(route = "new_password") {
            NewPasswordScreen(
                password = uiState.value.newPassword,
                passwordAgain = uiState.value.newPasswordAgain,
                isShowPassword = uiState.value.isShowPassword,
                onInputPassword = {
                    state.dispatch(EditPasswordUiBehavior.InputNewPassword(it))
                },
                onInputPasswordAgain = {
                    state.dispatch(EditPasswordUiBehavior.InputNewPasswordAgain(it))
                },
                onShowPassword = {
                    state.dispatch(EditPasswordUiBehavior.ShowPassword(it))
                },
                onBtnConfirm = {
                    state.dispatch(EditPasswordUiBehavior.RequestEditPassword)
                },
            )
            // Lives inside the new_password destination, so it can appear only on that route while
            // isShowEditDialog is true. On dismissal, logout is launched in the remembered scope
            // and exitToLogin runs at once without waiting for it.
            EditPwdSuccessDialog(
                isShow = uiState.value.isShowEditDialog,
                password = uiState.value.newPassword,
                onDismiss = {
                    scope.launch { context.logout() }
                    OfflineUtil.exitToLogin()
                },
            )
        }
    }
}
