/*
 * Hosts the registration flow as a navigation graph in which every destination shares one
 * RegisterVM taken from the given owner and renders from its collected uiState. On creation it
 * resumes any SMS resend countdown left from an earlier send, and a single coroutine passes the
 * view model's uiNotification channel to RegisterNotificationCollector, which can navigate between
 * the routes here. Each destination dispatches its own title and then draws its screen, and user
 * input flows back only as RegisterUiBehavior dispatches; the bind and verify routes request a
 * code only when verifySecond is zero, so a running countdown blocks resending.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.ui.dialog.RegisterSuccessDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.isPhoneLegal
import com.selrito.jzjx.commonlib.drive.account.RegisterUiBehavior
import com.selrito.jzjx.commonlib.ui.activity.account.SmsCodeScreen
import com.selrito.jzjx.commonlib.vm.account.RegisterVM

import kotlinx.coroutines.flow.receiveAsFlow

@Composable
fun RegisterNavigationGraph(
    navController: NavHostController,
    owner: ViewModelStoreOwner
) {
    val context = LocalContext.current
    // Scoping the view model to owner rather than to each back stack entry lets every route below
    // read and write the same registration state.
    val vm: RegisterVM = viewModel(viewModelStoreOwner = owner)
    // Reading state.value inside the callbacks gets the latest state at click time, not the value
    // from when the lambda was built.
    val state = vm.uiState.collectAsState()

    // 处理验证码重发倒计时
    LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
        // Milliseconds since the last code was sent; for example, a send 15000 ms ago leaves 45000
        // ms to count down, while 60000 ms or more starts nothing.
        val expired = System.currentTimeMillis() - SettingPreferences.instance().lastSmsVerifyTime
        // 短信发送倒计时60秒
        if (expired < 60 * 1000)
            vm.dispatch(RegisterUiBehavior.StartVerifyCountDown(60 * 1000 - expired))
    }

    LaunchedEffect(Unit) {
        // receiveAsFlow leaves the channel open when collection stops; LaunchedEffect(Unit) starts a
        // single collector for the whole lifetime of this graph.
        vm.uiNotification.receiveAsFlow()
            .collect(RegisterNotificationCollector(navController, vm, context, state))
    }

    NavHost(
        navController = navController,
        startDestination = "register"
    ) {
        composable("register") {
            // This dispatch runs whenever the destination composes, so the shared title follows
            // the visible route.
            vm.dispatch(RegisterUiBehavior.UpdateTitle("身份验证"))
            RegisterNameScreen(owner)
        }
        composable("school") {
            vm.dispatch(RegisterUiBehavior.UpdateTitle("选择身份信息"))
            RegisterSchoolScreen(owner)
            // The same dialog is also placed on the verify route; either one shows once
            // isShowSuccessDialog is true, and its buttons hand the final choice back to the view
            // model.
            RegisterSuccessDialog(
                isShow = state.value.isShowSuccessDialog,
                account = state.value.account,
                password = state.value.password,
                schoolName = state.value.schoolName,
                onDismiss = { vm.dispatch(RegisterUiBehavior.ShowSuccessDialog(false)) },
                onEditPassword = { vm.dispatch(RegisterUiBehavior.FinalEditPassword) },
                onBackMain = { vm.dispatch(RegisterUiBehavior.FinalToMain) },
            )
            // Logs the account only in debug builds.
            if (ClientUtil.isDebug()) Log.i("RegisterWTF", "School -> ${state.value.account}")
        }
        composable("sheet") {
            vm.dispatch(RegisterUiBehavior.UpdateTitle("选择答题卡"))
            RegisterSheetScreen(
                sheetLoading = state.value.loadingSheet,
                sheetList = state.value.sheetList,
                onSearch = { vm.dispatch(RegisterUiBehavior.ChangeSheet(it)) },
                onSelected = { vm.dispatch(RegisterUiBehavior.SelectedSheet(it)) },
                onConfirm = {
                    vm.dispatch(RegisterUiBehavior.ShowSheet(it, true))
                },
                onNext = {
                    vm.dispatch(RegisterUiBehavior.ConfirmSheetSelected)
                },
            )
        }
        composable("bind") {
            vm.dispatch(RegisterUiBehavior.UpdateTitle("绑定手机号"))
            RegisterBindScreen(
                phoneNumber = state.value.phoneNumber,
                onInputNumber = { vm.dispatch(RegisterUiBehavior.InputPhoneNumber(it)) },
                onNext = {
                    if (state.value.phoneNumber.isPhoneLegal()) {
                        navController.navigate("verify")
                        // A new code is requested only when no countdown is running, so coming
                        // back here within the wait does not send another SMS.
                        if (state.value.verifySecond == 0) vm.dispatch(RegisterUiBehavior.RequestVerifyCode)
                    } else {
                        ToastCompose.showShort(context, "\u624B\u673A\u53F7\u683C\u5F0F\u4E0D\u6B63\u786E")
                    }
                }
            )
        }
        composable("verify") {
            vm.dispatch(RegisterUiBehavior.UpdateTitle("身份验证"))
            SmsCodeScreen(
                phone = state.value.phoneNumber,
                smsCode = state.value.verifyCode,
                smsCodeSeconds = state.value.verifySecond,
                onInputVerifyCode = { vm.dispatch(RegisterUiBehavior.InputVerifyCode(it)) },
                onBtnConfirm = { vm.dispatch(RegisterUiBehavior.RequestVerifyAvailable) },
                onSendSMS = { if (state.value.verifySecond == 0) vm.dispatch(RegisterUiBehavior.RequestVerifyCode) },
            )
            RegisterSuccessDialog(
                isShow = state.value.isShowSuccessDialog,
                account = state.value.account,
                password = state.value.password,
                schoolName = state.value.schoolName,
                onDismiss = { vm.dispatch(RegisterUiBehavior.ShowSuccessDialog(false)) },
                onEditPassword = { vm.dispatch(RegisterUiBehavior.FinalEditPassword) },
                onBackMain = { vm.dispatch(RegisterUiBehavior.FinalToMain) },
            )
            if (ClientUtil.isDebug()) Log.i("RegisterWTF", "verify -> ${state.value.account}")
        }
        composable("success") {
            vm.dispatch(RegisterUiBehavior.UpdateTitle(""))
            RegisterSuccessScreen(owner)
        }
    }
}
