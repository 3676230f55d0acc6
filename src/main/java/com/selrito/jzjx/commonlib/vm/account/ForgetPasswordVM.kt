/*
 * Runs a step-by-step password reset screen, holding all screen state in one StateFlow whose value
 * every handler replaces with a copy. dispatch either stores typed input or starts a coroutine
 * request. requestBindPhone looks up the account and stores its userID and phoneNumber, then
 * navigates to "phone". requestVerifyCode and requestVerifyAvailable send and check an SMS code
 * for that userID, and the second navigates to "password". requestEditPassword then submits the
 * encrypted new password for the same userID, so each request relies on the earlier steps having
 * filled in that state.
 */
package com.selrito.jzjx.commonlib.vm.account

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.util.extension.isPhoneLegal
import com.jalrenex.lib.util.timer.CountDownListener
import com.jalrenex.lib.util.timer.CountDownTimer
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.account.ForgetPasswordUiBehavior
import com.selrito.jzjx.commonlib.drive.account.ForgetPasswordUiState
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.commonlib.utils.Constants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ForgetPasswordVM(app: Application) : ComposeViewModel(app) {

  val uiState = MutableStateFlow(ForgetPasswordUiState())

  /**
   * startTimer replaces this instance before starting any timer, so this first one is only ever
   * checked with isRunning.
   */
  private var verifyTimer = CountDownTimer(Constants.SMS_VERIFY_DURATION)
  /**
   * Converts millisecond counts into whole seconds by integer division, so a 59999 ms tick shows
   * as 59. onPause leaves the state unchanged.
   */
  private val timerListener = object : CountDownListener {

    override fun onPause() {

    }

    override fun onStart(total: Long) {

      uiState.value = uiState.value.copy(smsCodeSecond = (total / 1000).toInt())
    }

    override fun onStop() {
      // Zeroes the seconds when the timer stops, so the countdown display is cleared.
      uiState.value = uiState.value.copy(smsCodeSecond = 0)
    }

    override fun onTick(rest: Long) {

      uiState.value = uiState.value.copy(smsCodeSecond = (rest / 1000).toInt())
    }
  }

  /**
   * Input behaviors only overwrite one field of the state. Request behaviors launch work without
   * waiting for it, and StartSmsCodeCountDown restarts the countdown with the duration the caller
   * gives.
   */
  fun dispatch(behavior: ForgetPasswordUiBehavior) {
    when(behavior) {
      is ForgetPasswordUiBehavior.InputAccount -> uiState.value = uiState.value.copy(account = behavior.account)
      is ForgetPasswordUiBehavior.InputPhone -> uiState.value = uiState.value.copy(inputPhoneNumber = behavior.phoneNumber)
      is ForgetPasswordUiBehavior.InputNewPassword -> uiState.value = uiState.value.copy(newPassword = behavior.password)
      is ForgetPasswordUiBehavior.InputNewPasswordAgain -> uiState.value = uiState.value.copy(newPasswordAgain = behavior.password)
      is ForgetPasswordUiBehavior.InputSmsCode ->  uiState.value = uiState.value.copy(smsCode = behavior.verifyCode)
      is ForgetPasswordUiBehavior.ShowPassword -> uiState.value = uiState.value.copy(isShowPassword = behavior.isShow)
      is ForgetPasswordUiBehavior.RequestBindPhone -> requestBindPhone()
      is ForgetPasswordUiBehavior.RequestEditPassword -> requestEditPassword()
      is ForgetPasswordUiBehavior.RequestSmsCode -> requestVerifyCode()
      is ForgetPasswordUiBehavior.RequestSmsAvailable -> requestVerifyAvailable()
      is ForgetPasswordUiBehavior.StartSmsCodeCountDown -> startTimer(behavior.totalTime)
    }
  }

  /**
   * Sets isLoadingBind, then runs its checks in order. Each failure reports its own error, clears
   * the flag and returns, so only a found account with a userId and a bound, well-formed phone
   * reaches navigation.
   */
  private fun requestBindPhone() {
    viewModelScope.launch {
      uiState.value = uiState.value.copy(isLoadingBind = true)
      if (uiState.value.account.isBlank()) {
        sendError("请输入账号")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      val result = ApiQaManager.getBindPhone(uiState.value.account)
      if (!result.isSuccess) {
        sendError(result, "获取用户信息错误")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      if (result.data?.userId == null) {
        sendError("账号未激活")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      if (result.data?.phone.isNullOrBlank()) {
        sendError("未绑定手机号")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      // A null phone counts as not legal.
      val phoneLegal = result.data?.phone?.isPhoneLegal() ?: false
      if (!phoneLegal) {
        sendError("手机号格式错误")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      uiState.value = uiState.value.copy(userID = result.data?.userId ?: -1, phoneNumber = result.data?.phone ?: "")
      // The navigation event is sent before the loading flag is cleared.
      sendNavigation("phone")
      uiState.value = uiState.value.copy(isLoadingBind = false)
    }
  }

  /**
   * Uses the same isLoadingBind flag as the bind step. The length rule checks only the first
   * entry, so "abc12" typed twice fails on length before the match check runs.
   */
  private fun requestEditPassword() {
    viewModelScope.launch {
      uiState.value = uiState.value.copy(isLoadingBind = true)
      if (uiState.value.newPassword.isBlank()) {
        sendError("请输入新密码")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      if (uiState.value.newPasswordAgain.isBlank()) {
        sendError("请再次输入新密码")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      if (uiState.value.newPassword.length < 6) {
        sendError("密码长度不能低于6位")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      if (uiState.value.newPassword != uiState.value.newPasswordAgain) {
        sendError("两次输入密码不一致")
        uiState.value = uiState.value.copy(isLoadingBind = false)
        return@launch
      }
      // The password is encrypted before it is sent, and it is keyed by the userID that
      // requestBindPhone stored.
      val encryptPWD = AESUtil.encryptPWD(uiState.value.newPassword)
      val userID = uiState.value.userID
      val result = ApiAuthManager.editPasswordDirect(encryptPWD, userID)
      if (result.isSuccess) {
        // On success a dialog flag is set and no navigation event is sent.
        uiState.value = uiState.value.copy(isShowEditDialog = true)
      } else {
        sendError(result, "密码修改失败")
      }
      uiState.value = uiState.value.copy(isLoadingBind = false)
    }
  }

  /**
   * Sends the code to the phoneNumber and userID stored by the bind step. The success notice goes
   * out through sendError too.
   */
  private fun requestVerifyCode() {
    viewModelScope.launch {
      uiState.value = uiState.value.copy(isLoadingVerifyCode = true)
      val phone = uiState.value.phoneNumber
      val userID = uiState.value.userID
      val result = ApiQaManager.getSMSVerifyCode(phone, userID)
      if (!result.isSuccess) {
        sendError(result, "验证码发送失败，请重试")
      } else {
        sendError("验证码发送成功，注意查收")
        // A successful send always restarts the countdown at the full duration, whatever the UI
        // asked for earlier. The send time is then saved to preferences.
        startTimer(Constants.SMS_VERIFY_DURATION)
        SettingPreferences.instance().setLastSmsVerifyTime(System.currentTimeMillis())
      }
      uiState.value = uiState.value.copy(isLoadingVerifyCode = false)
    }
  }

  /**
   * This is the only request wrapped in try/catch, so an exception from the verify call becomes an
   * error message. The loading flag is still cleared afterwards.
   */
  private fun requestVerifyAvailable() {
    viewModelScope.launch {
      uiState.value = uiState.value.copy(isLoadingBind = true)
      try {
        if (uiState.value.smsCode.isBlank()) {
          sendError("请输入验证码")
        } else {
          val result = ApiQaManager.verifyOldPhoneSMSCode(uiState.value.smsCode, uiState.value.userID)
          if (result.isSuccess) {
            sendNavigation("password")
          } else {
            sendError(result, "验证码校验失败")
          }
        }
      } catch (e: Exception) {
        sendError(e, "验证码校验失败")
      }
      uiState.value = uiState.value.copy(isLoadingBind = false)
    }
  }

  /**
   * A running timer is stopped before it is replaced, so the old timer stops updating
   * smsCodeSecond through the shared listener.
   */
  private fun startTimer(total: Long) {
    if (verifyTimer.isRunning())
      verifyTimer.stop()

    verifyTimer = CountDownTimer(total)
    // The listener is attached before start, so the onStart update that sets the full seconds
    // count is received.
    verifyTimer.setListener(timerListener)
    verifyTimer.start()
  }
}
