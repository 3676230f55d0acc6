/*
 * Hosts the phone-binding flow as a NavHost with five routes: unbound phone, current bound phone,
 * old-phone SMS check, new-phone entry and new-phone SMS check. All routes read one BindPhoneVM,
 * so phone numbers, the typed code and the countdown carry across navigation. User actions become
 * BindPhoneIntent dispatches. The VM answers through uiState and a notification channel, which
 * either navigates or shows a toast. On creation, the resend countdown resumes if the last SMS
 * went out under 60 seconds ago.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.bind

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import kotlinx.coroutines.flow.receiveAsFlow
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.ui.dialog.BindSuccessDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.drive.account.BindPhoneIntent
import com.selrito.jzjx.commonlib.ui.activity.account.SmsCodeScreen
import com.selrito.jzjx.commonlib.vm.account.BindPhoneVM

@Composable
fun BindPhoneNavigationGraph(
	navController: NavHostController, owner: ViewModelStoreOwner,
	startNav: String = BindPhoneRoute.UnBindPhone
) {
	
	// Scoping the VM to owner rather than to a destination keeps it alive across route changes in
	// this graph.
	val viewModel = viewModel<BindPhoneVM>(viewModelStoreOwner = owner)
	val uiState by viewModel.uiState.collectAsState()
	
	// region----页面间路由跳转通知
	LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
		val lastSendTime = SettingPreferences.instance().lastSmsVerifyTime
		// For example, a code sent 45 s ago gives diffTime 45000, so the countdown restarts at
		// 15000 ms.
		val diffTime = (System.currentTimeMillis() - lastSendTime)
		if (diffTime < 60000L) {
			// 如果计算间隔都在60s内，则倒计时剩余的时间
			viewModel.dispatch(BindPhoneIntent.StartVerifyCountDown(60000L - diffTime))
		}
	}
	val context = LocalContext.current
	LaunchedEffect("notification") {
		// receiveAsFlow leaves the channel open when this collector ends, so a re-created activity
		// can collect it again. The fixed key keeps this effect from relaunching on recomposition.
		viewModel.uiNotification.receiveAsFlow().collect {
			// msg is non-null-asserted for route messages, so a behavior 3 notification with a
			// null msg throws.
			when (it.behavior) {
				// behavior 3: msg carries the route to navigate to
				3 -> navController.navigate(it.msg!!)
				else -> {
					ToastCompose.showShort(context, it.msg)
				}
			}
		}
	}
	// endregion----页面间路由跳转通知
	
	NavHost(navController = navController, startDestination = startNav) {
		composable(BindPhoneRoute.UnBindPhone) {
			UnbindPhoneScreen(navController, owner)
		}
		composable(BindPhoneRoute.IsBindPhone) {
			OldPhoneScreen(navController, owner)
		}
		composable(BindPhoneRoute.VerifyOldPhone) {
			// This is the old-phone variant, so it shows oldPhoneNumber with isBindPhone false.
			SmsCodeScreen(
				isBindPhone = false, phone = uiState.oldPhoneNumber,
				smsCode = uiState.verifyCode, smsCodeSeconds = uiState.verifySecond, onInputVerifyCode = {
					viewModel.dispatch(BindPhoneIntent.InputVerifyCode(it))
				}, onBtnConfirm = {
					viewModel.dispatch(BindPhoneIntent.VerifyOldPhoneSMSCode)
				}
			) {
				// Resend requests are dispatched only once the countdown reaches 0, so taps during
				// the countdown do nothing.
				if (uiState.verifySecond == 0) {
					viewModel.dispatch(BindPhoneIntent.RequestSendOldVerifyCode)
				}
			}
		}
		composable(BindPhoneRoute.BindNewPhone) {
			BindNewPhoneScreen(navController, owner)
		}
		composable(BindPhoneRoute.VerifyNewPhone) {
			SmsCodeScreen(
				phone = uiState.phoneNumber,
				smsCode = uiState.verifyCode, smsCodeSeconds = uiState.verifySecond, onInputVerifyCode = {
					viewModel.dispatch(BindPhoneIntent.InputVerifyCode(it))
				}, onBtnConfirm = {
					viewModel.dispatch(BindPhoneIntent.RequestBindNewPhone)
				}
			) {
				if (uiState.verifySecond == 0) {
					viewModel.dispatch(BindPhoneIntent.RequestSendNewVerifyCode)
				}
			}
			// Dismissing the success dialog finishes the hosting activity, which ends the whole
			// flow.
			BindSuccessDialog(
				isShow = uiState.isShowBindDialog, phoneNumber = uiState.phoneNumber,
				onDismiss = {
					if (context is ComponentActivity) {
						context.finish()
					}
				})
		}
	}
}
