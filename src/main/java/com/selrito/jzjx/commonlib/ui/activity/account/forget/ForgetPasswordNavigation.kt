/*
 * Runs a four-step password reset (account, phone, SMS code, new password) as Compose Navigation
 * routes, with one ForgetPasswordVM shared by every route. Each screen reads its fields from the
 * collected uiState and sends user actions to vm.dispatch as ForgetPasswordUiBehavior values. The
 * view model moves the user between most steps by sending notifications: behavior 3 navigates, and
 * any other behavior shows a toast. Only the phone step navigates straight from the UI. Confirming
 * the success dialog clears the login state and returns to the login screen.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.forget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.ui.dialog.EditPwdSuccessDialog
import com.jalrenex.lib.util.OfflineUtil
import com.selrito.jzjx.commonlib.drive.account.ForgetPasswordUiBehavior
import com.selrito.jzjx.commonlib.ui.activity.account.SmsCodeScreen
import com.selrito.jzjx.commonlib.ui.activity.account.edit.AccountPhoneScreen
import com.selrito.jzjx.commonlib.ui.activity.account.edit.AccountScreen
import com.selrito.jzjx.commonlib.ui.activity.account.edit.NewPasswordScreen
import com.selrito.jzjx.commonlib.vm.account.ForgetPasswordVM
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.receiveAsFlow

@Composable
fun ForgetPasswordGraph(
    navController: NavHostController,
    owner: ViewModelStoreOwner
) {
    val context = LocalContext.current
    // The VM is scoped to the given owner rather than to a back stack entry, so all four routes
    // get the same instance and keep entered values between steps. When the owner supplies default
    // creation extras, they are passed to the VM's creation.
    val vm = when (owner) {
        is HasDefaultViewModelProviderFactory -> {
            viewModel<ForgetPasswordVM>(
                viewModelStoreOwner = owner,
                extras = owner.defaultViewModelCreationExtras
            )
        }

        else -> viewModel<ForgetPasswordVM>(viewModelStoreOwner = owner)
    }
    // Lambdas below read uiState when they run, so they see the latest state rather than the state
    // at composition time.
    val uiState by vm.uiState.collectAsState()
    // This scope is tied to this composition and runs the suspending logout from the dialog
    // callback.
    val scope = rememberCoroutineScope()
    // The constant key starts the collector once and keeps it across recompositions. receiveAsFlow
    // leaves the channel open when a collector is cancelled, so a later collector keeps reading it.
    LaunchedEffect("notification") {
        vm.uiNotification.receiveAsFlow().collect {
            // A behavior 3 notification with a null msg falls back to the start route "account".
            when (it.behavior) {
                // behavior 3: navigate to the route carried in msg
                3 -> navController.navigate(it.msg ?: "account")
                else -> ToastUtils.showShort(it.msg)
            }
        }
    }
    // "account" is the start route, and "phone", "verify" and "password" are reached only through
    // navigate calls.
    NavHost(
        navController = navController,
        startDestination = "account"
    ) {
        composable(route = "account") {
            AccountScreen(
                account = uiState.account,
                onInputAccount = { vm.dispatch(ForgetPasswordUiBehavior.InputAccount(it)) },
                onBtnConfirm = { vm.dispatch(ForgetPasswordUiBehavior.RequestBindPhone) }
            )
        }
        composable(route = "phone") {
            AccountPhoneScreen(
                phoneNumber = uiState.phoneNumber,
                inputPhoneNumber = uiState.inputPhoneNumber,
                onInput = { vm.dispatch(ForgetPasswordUiBehavior.InputPhone(it)) },
                onBtnConfirm = {
                    navController.navigate("verify")
                    if (uiState.smsCodeSecond == 0) {
                        // Every confirm navigates first, but a new code is requested only when the
                        // countdown smsCodeSecond is 0. Coming back here while a countdown runs
                        // reuses the code already sent.
                        vm.dispatch(ForgetPasswordUiBehavior.RequestSmsCode)
                    }
                }
            )
        }
        composable(route = "verify") {
            SmsCodeScreen(
                phone = uiState.phoneNumber,
                smsCode = uiState.smsCode,
                smsCodeSeconds = uiState.smsCodeSecond,
                onInputVerifyCode = { vm.dispatch(ForgetPasswordUiBehavior.InputSmsCode(it)) },
                onBtnConfirm = { vm.dispatch(ForgetPasswordUiBehavior.RequestSmsAvailable) },
                onSendSMS = {
                    if (uiState.smsCodeSecond == 0) {
                        // A resend tap is ignored while the countdown is nonzero; for example,
                        // with 45 seconds left nothing is dispatched.
                        vm.dispatch(ForgetPasswordUiBehavior.RequestSmsCode)
                    }
                }
            )
        }
        composable(route = "password") {
            NewPasswordScreen(
                password = uiState.newPassword,
                passwordAgain = uiState.newPasswordAgain,
                isShowPassword = uiState.isShowPassword,
                onInputPassword = { vm.dispatch(ForgetPasswordUiBehavior.InputNewPassword(it)) },
                onInputPasswordAgain = { vm.dispatch(ForgetPasswordUiBehavior.InputNewPasswordAgain(it)) },
                onShowPassword = { vm.dispatch(ForgetPasswordUiBehavior.ShowPassword(it)) },
                onBtnConfirm = { vm.dispatch(ForgetPasswordUiBehavior.RequestEditPassword) }
            )
            // The dialog is drawn over the password screen whenever isShowEditDialog is true, and
            // it is given the new password.
            EditPwdSuccessDialog(
                isShow = uiState.isShowEditDialog,
                password = uiState.newPassword
            ) {
                // logout runs in scope while exitToLogin is called right away, so the exit does
                // not wait for logout to finish.
                scope.launch { logout(context = context) }
                OfflineUtil.exitToLogin()
            }
        }
    }
}
