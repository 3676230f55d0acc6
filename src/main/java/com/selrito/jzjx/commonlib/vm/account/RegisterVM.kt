/*
 * Runs a student account setup flow: it looks up a student's school identities by name and exam
 * number, lets one identity and optionally one answer sheet be chosen, checks an SMS code, then
 * logs in and stores the token and profile and sets up push. The UI sends RegisterUiBehavior
 * values to dispatch, which either edits state directly or starts a request coroutine in
 * viewModelScope. Each request writes its result back into uiState or schoolList and emits
 * navigation, error or success events. The school list must be loaded and one entry selected
 * before sheets are requested, because requestSheetList reads the selected school.
 */
package com.selrito.jzjx.commonlib.vm.account

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.jalrenex.lib.bean.LoginBean
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.LoginDef
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.storage.datastore.saveAccount
import com.jalrenex.lib.storage.datastore.saveCurrentID
import com.jalrenex.lib.storage.datastore.saveInputAccount
import com.jalrenex.lib.storage.datastore.saveProfile
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.timer.CountDownListener
import com.jalrenex.lib.util.timer.CountDownTimer
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.account.RegisterSchoolEntity
import com.selrito.jzjx.commonlib.drive.account.RegisterSheetEntity
import com.selrito.jzjx.commonlib.drive.account.RegisterUiBehavior
import com.selrito.jzjx.commonlib.drive.account.RegisterUiState
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class RegisterVM(app: Application) : ComposeViewModel(app) {

  /**
   * Written only by the UpdateTitle behavior.
   */
  val titleState = MutableStateFlow("")

  /**
   * Every write replaces the whole value with a copy of the current one, so each update is a
   * read-modify-write on the latest state.
   */
  val uiState = MutableStateFlow(RegisterUiState.InternalState())

  /**
   * Selection lives in each entry's isSelected flag; SelectSchool clears the old flag before
   * setting a new one, so at most one entry is selected through that path.
   */
  val schoolList = mutableStateListOf<RegisterSchoolEntity>()

  /**
   * Replaced by startTimer on every countdown, and only those replacements get timerListener
   * attached; this first instance has no listener.
   */
  private var verifyTimer = CountDownTimer(60_000)
  /**
   * Turns timer milliseconds into whole seconds in verifySecond; a value of 0 is what lets
   * RequestVerifyCode and ForgetPassword send a new code.
   */
  private val timerListener = object : CountDownListener {

    override fun onStart(totalTime: Long) {
      uiState.value = uiState.value.copy(
        verifySecond = (totalTime / 1000).toInt(),
      )
    }

    override fun onPause() = Unit

    override fun onStop() {
      uiState.value = uiState.value.copy(
        verifySecond = 0,
      )
    }

    // Integer division truncates, so 45_900 ms left shows as 45 seconds.
    override fun onTick(restTime: Long) {
      uiState.value = uiState.value.copy(
        verifySecond = (restTime / 1000).toInt(),
      )
    }

  }

  fun dispatch(behavior: RegisterUiBehavior) {
    when (behavior) {
      is RegisterUiBehavior.ChangeForgetMode -> {
        if (ClientUtil.isDebug) Log.i("RegisterWTF", "ForgetMode -> ${behavior.isForgetMode}")
        uiState.value = uiState.value.copy(
          isForgetMode = behavior.isForgetMode,
        )
      }
      is RegisterUiBehavior.ChangeSheet -> {
        val existList = uiState.value.sheetList.toMutableList()
        // Marks the row as changing before the request starts, so the UI can show progress;
        // requestChangeSheet clears the flag on both success and failure.
        existList[behavior.position] = existList[behavior.position].copy(isChanging = true)
        uiState.value = uiState.value.copy(
          sheetList = existList,
        )

        requestChangeSheet(behavior.position)
      }
      is RegisterUiBehavior.ConfirmSchoolSelected -> {
        // Reads the selection from schoolList rather than uiState, so SelectSchool must have run
        // first.
        val target = schoolList.firstOrNull { it.isSelected }
        if (target == null) {
          viewModelScope.launch {
            sendError("请选择身份信息")
          }
          return
        }
        if (target.account.isBlank()) {
          viewModelScope.launch {
            sendError("账号信息错误，无法选择该身份")
          }
          return
        }

        val userID = target.userID
        val account = target.account
        val pwd = target.password
        val name = target.schoolName
        val studentID = target.stuID
        val phone = target.phone
        // Copies the chosen identity's credentials into uiState; the later login reads account and
        // password from here when no phone and code are set.
        uiState.value = uiState.value.copy(
          schoolName = name,
          stuID = studentID,
          userID = userID,
          phoneNumber = phone,
          password = pwd,
          account = account,
        )

        // Routing: entries with more than one exam go to sheet selection; otherwise a blank phone
        // goes to binding and a known phone goes straight to success.
        if (target.isSheet) {
          requestSheetList()
          viewModelScope.launch {
            sendNavigation("sheet")
          }
        } else {
          if (target.phone.isBlank()) {
            viewModelScope.launch {
              sendNavigation("bind")
            }
          } else {
            viewModelScope.launch {
              sendNavigation("success")
            }
          }
        }
      }
      is RegisterUiBehavior.ConfirmSheetSelected -> {
        val target = uiState.value.sheetList.firstOrNull { it.isSelected }
        if (target == null) {
          viewModelScope.launch {
            sendError("请选择答题卡")
          }
          return
        }
        // Unlike a school entry, a sheet needs both account and password, because either may be
        // used for the fallback account login.
        if (target.account.isBlank() || target.password.isBlank()) {
          viewModelScope.launch {
            sendError("账号信息不全，无法选择")
          }
          return
        }

        val userID = target.userID
        val account = target.account
        val pwd = target.password
        val studentID = target.stuID
        val phone = target.phone
        uiState.value = uiState.value.copy(
          stuID = studentID,
          userID = userID,
          phoneNumber = phone ?: "",
          password = pwd,
          account = account,
        )

        // The sheet's phone is nullable, so null and blank both lead to binding.
        if (!target.phone.isNullOrBlank()) {
          viewModelScope.launch {
            sendNavigation("success")
          }
        } else {
          viewModelScope.launch {
            sendNavigation("bind")
          }
        }
      }
      is RegisterUiBehavior.FinalEditPassword -> {
        // When phone or code is blank, login falls back to the stored account and password.
        login(uiState.value.phoneNumber, uiState.value.verifyCode, "edit")
      }
      is RegisterUiBehavior.FinalToMain -> {
        login(uiState.value.phoneNumber, uiState.value.verifyCode, "main")
      }
      is RegisterUiBehavior.ForgetPassword -> {
        // isForgetMode is set before requestVerifyCode runs, because that request picks its
        // endpoint from this flag.
        uiState.value = uiState.value.copy(
          isForgetMode = true,
        )
        if (uiState.value.verifySecond == 0) {
          requestVerifyCode()
        }

        viewModelScope.launch {
          sendNavigation("verify")
        }
      }
      is RegisterUiBehavior.RequestSchoolList -> {
        requestSchoolList()
      }
      is RegisterUiBehavior.RequestSheetList -> {
        requestSheetList()
      }
      is RegisterUiBehavior.RequestVerifyAvailable -> {
        requestVerifyAvailable()
      }
      is RegisterUiBehavior.RequestVerifyCode -> {
        if (uiState.value.verifySecond == 0) {
          requestVerifyCode()
        }
      }
      is RegisterUiBehavior.SelectedSheet -> {
        // Rebuilds the list so that only the entry at position is selected; the preview URL is
        // that entry's last URL, or empty if it has none.
        val existList = uiState.value.sheetList.mapIndexed { index, entity ->
          entity.copy(
            isSelected = (index == behavior.position),
          )
        }
        val sheetUrl = existList[behavior.position].urlList.lastOrNull()
        uiState.value = uiState.value.copy(
          sheetList = existList,
          sheetUrl = sheetUrl ?: "",
        )
      }
      is RegisterUiBehavior.SelectSchool -> {
        // indexOfFirst returns -1 when nothing is selected, and then only the new entry is marked.
        val oldIdx = schoolList.indexOfFirst { it.isSelected }
        if (oldIdx >= 0) {
          schoolList[oldIdx] = schoolList[oldIdx].copy(
            isSelected = false,
          )
        }
        schoolList[behavior.position] = schoolList[behavior.position].copy(
          isSelected = true,
        )
      }
      is RegisterUiBehavior.ShowHintDialog -> {
        uiState.value = uiState.value.copy(
          hint = behavior.content,
          isShowHintDialog = behavior.isShow,
        )
      }
      is RegisterUiBehavior.ShowNoInfoDialog -> {
        uiState.value = uiState.value.copy(
          isShowNoInfoDialog = behavior.isShow,
        )
      }
      is RegisterUiBehavior.ShowSheet -> {
        // Reads the entry at position even when isShow is false, so position must always be a
        // valid index.
        val sheetUrl = uiState.value.sheetList[behavior.position].urlList.lastOrNull()
        uiState.value = uiState.value.copy(
          sheetUrl = sheetUrl ?: "",
          isShowSheet = behavior.isShow,
        )
      }
      is RegisterUiBehavior.ShowSuccessDialog -> {
        uiState.value = uiState.value.copy(
          isShowSuccessDialog = behavior.isShow,
        )
      }
      is RegisterUiBehavior.StartVerifyCountDown -> {
        startTimer(behavior.totalTime)
      }
      is RegisterUiBehavior.UpdateTitle -> {
        titleState.value = behavior.title
      }
      is RegisterUiBehavior.InputExamNumber -> {
        uiState.value = uiState.value.copy(
          examNumber = behavior.examNumber
        )
      }
      is RegisterUiBehavior.InputName -> {
        uiState.value = uiState.value.copy(
          name = behavior.name
        )
      }
      is RegisterUiBehavior.InputPhoneNumber -> {
        uiState.value = uiState.value.copy(
          phoneNumber = behavior.phoneNumber
        )
      }
      is RegisterUiBehavior.InputVerifyCode -> {
        uiState.value = uiState.value.copy(
          verifyCode = behavior.verifyCode
        )
      }
    }
  }

  /**
   * Clears the old results before the call, so a failed or empty lookup leaves schoolList empty
   * and shows the no-info dialog instead.
   */
  private fun requestSchoolList() {
    viewModelScope.launch {
      uiState.value = uiState.value.copy(
        isLoadingSchoolList = true,
      )
      schoolList.clear()

      val name = uiState.value.name
      val exNum = uiState.value.examNumber
      val bean = ApiQaManager.getStudentSchoolList(name, exNum)
      if (!bean.isSuccess) {
        uiState.value = uiState.value.copy(
          isShowNoInfoDialog = true,
        )
      } else {
        // Null rows are dropped. isSheet is true only when count is above 1: a count of 2 gives
        // true, while 1 or null gives false.
        val subLst = bean.data?.filterNotNull()
          ?.map {
            RegisterSchoolEntity(
              schoolID = it.schoolId ?: -1,
              schoolName = it.schoolName ?: "",
              userID = it.userId ?: -1,
              account = it.username ?: "",
              password = it.password ?: "",
              phone = it.phone ?: "",
              stuID = it.studentId ?: -1,
              stuIDs = it.studentIds ?: "",
              level = EnumUtil.getLevelOrNull(it.levelId)?.label ?: "",
              grade = "${it.year}级",
              stuName = uiState.value.name,
              classNum = it.classNum?.displaySchoolClass() ?: "",
              isSheet = (it.count ?: 0) > 1,
            )
          } ?: emptyList()
        if (subLst.isEmpty()) {
          uiState.value = uiState.value.copy(
            isShowNoInfoDialog = true,
          )
        } else {
          schoolList.addAll(subLst)

          // Moving to the school screen happens only when at least one identity was found.
          sendNavigation("school")
        }
      }

      uiState.value = uiState.value.copy(
        isLoadingSchoolList = false,
      )
    }
  }

  private fun requestVerifyCode() {
    viewModelScope.launch {
      uiState.value = uiState.value.copy(
        isLoadingVerifyCode = true,
      )
      val cellPhone = uiState.value.phoneNumber
      // In normal mode the registration SMS endpoint is used, in forget mode the other one; a
      // missing userID is sent as -1.
      val bean = if (!uiState.value.isForgetMode) {
        ApiQaManager.sendRegisterSmsCode(cellPhone, uiState.value.userID ?: -1)
      } else {
        ApiQaManager.getSMSVerifyCode(cellPhone, uiState.value.userID ?: -1)
      }
      if (!bean.isSuccess) {
        sendError(bean.msg ?: "验证码发送失败，请重试")
      } else {
        sendSuccess("验证码发送成功，注意查收")
        // A successful send starts a 60-second countdown and records the send time in settings.
        startTimer(60_000)

        SettingPreferences.instance().lastSmsVerifyTime = System.currentTimeMillis()
      }

      uiState.value = uiState.value.copy(
        isLoadingVerifyCode = false,
      )
    }
  }

  private fun requestVerifyAvailable() {
    viewModelScope.launch {
      uiState.value = uiState.value.copy(
        isLoadingVerifyCode = true,
      )
      // The finally block clears the loading flag on every exit, including the early return for a
      // blank code.
      try {
        if (uiState.value.verifyCode.isBlank()) {
          sendError("请输入验证码")
          return@launch
        }

        val verifyCode = uiState.value.verifyCode
        val bean = if (uiState.value.isForgetMode) {
          ApiQaManager.verifyOldPhoneSMSCode(verifyCode, uiState.value.userID ?: -1)
        } else {
          ApiQaManager.validateRegisterSmsCode(verifyCode, uiState.value.userID ?: -1)
        }
        if (!bean.isSuccess) {
          // A failed check shows the server message as a dialog; success opens the success dialog.
          sendDialog(bean.msg)
        } else {
          uiState.value = uiState.value.copy(
            isShowSuccessDialog = true,
          )
        }
      } catch (e: Exception) {
        sendError(e, "验证码校验失败")
      } finally {
        uiState.value = uiState.value.copy(
          isLoadingVerifyCode = false,
        )
      }
    }
  }

  private fun requestSheetList() {
    viewModelScope.launch {
      uiState.value = uiState.value.copy(
        loadingSheet = LoadingState.LOADING,
      )

      val entity = schoolList.firstOrNull { it.isSelected }
      // When no school is selected the student IDs are sent as an empty string.
      val studentID = entity?.stuIDs ?: ""
      val bean = ApiQaManager.getStudentAnswerSheet(studentID, uiState.value.examNumber)
      // Failure gives an empty list with ERROR carrying the server message; success maps the
      // non-null rows and pairs them with SUCCESS.
      val (lst, state) = if (!bean.isSuccess) {
        emptyList<RegisterSheetEntity>() to LoadingState.ERROR.also {
          it.message = bean.msg
        }
      } else {
        (bean.data
          ?.filterNotNull()
          ?.map {
            RegisterSheetEntity(
              userID = it.userId ?: -1,
              name = it.examName ?: "",
              time = "考试时间：${it.examDate}",
              stuID = it.studentId ?: -1,
              urlList = it.url?.split("，")?.filter { !it.isBlank() } ?: emptyList(),
              phone = it.phone,
              account = it.username ?: "",
              password = it.password ?: "",
              index = it.index ?: 0,
              isSelected = false,
              isChanging = false,
            )
          }
            ?: emptyList()
        ) to LoadingState.SUCCESS
      }
      // EMPTY is chosen when the call succeeded but data was null or empty; failures keep ERROR.
      val finalState = if (state == LoadingState.SUCCESS && bean.data.isNullOrEmpty()) {
        LoadingState.EMPTY
      } else {
        state
      }
      uiState.value = uiState.value.copy(
        sheetList = lst,
        loadingSheet = finalState,
      )
    }
  }

  private fun requestChangeSheet(position: Int) {
    viewModelScope.launch {
      val existList = uiState.value.sheetList.toMutableList()
      val studentItem = existList[position]
      val studentID = studentItem.stuID
      // Asks for the sheet after the row's current one: a row with index 0 requests index 1, and
      // the reply replaces the row in place.
      val index = studentItem.index + 1
      val bean = ApiQaManager.getStudentAnswerSheetNext(
        index,
        studentID,
        uiState.value.examNumber,
      )
      if (bean.isSuccess) {
        val urls = bean.data?.url?.split("，") ?: emptyList()
        existList[position] = studentItem.copy(
          userID = bean.data?.userId ?: -1,
          name = bean.data?.examName ?: "",
          time = "考试时间：${bean.data?.examDate}",
          stuID = bean.data?.studentId ?: -1,
          urlList = urls.filter { it.isNotBlank() },
          phone = bean.data?.phone,
          account = bean.data?.username ?: "",
          password = bean.data?.password ?: "",
          index = bean.data?.index ?: 0,
          isSelected = false,
          isChanging = false,
        )

        uiState.value = uiState.value.copy(
          sheetList = existList.toList()
        )
      } else {
        // On failure the row keeps its old data; only isChanging is cleared.
        existList[position] = existList[position].copy(
          isChanging = false,
        )

        uiState.value = uiState.value.copy(
          sheetList = existList.toList()
        )
      }
    }
  }

  /**
   * Stops any running countdown before building a new timer, so only one timer at a time updates
   * verifySecond.
   */
  private fun startTimer(totalTime: Long) {
    if (verifyTimer.isRunning()) {
      verifyTimer.stop()
    }
    verifyTimer = CountDownTimer(totalTime).apply {
      setListener(timerListener)
    }
    verifyTimer.start()
  }

  private fun login(phone: String, code: String, tag: String) {
    viewModelScope.launch {
      // Hides the success dialog while the login runs; every exit below shows it again with ERROR
      // or IDLE.
      uiState.value = uiState.value.copy(
        isShowSuccessDialog = false,
        loadingLogin = LoadingState.LOADING,
      )

      // A blank phone or code means the account and password copied from the chosen identity are
      // used; otherwise the phone and code are used.
      val bean = if (phone.isBlank() || code.isBlank()) {
        requestAccountLogin(uiState.value.account, uiState.value.password)
      } else {
        ApiAuthManager.loginPhone(phone, code)
          .also {
            saveToken(context, it.access_token)
          }
      }
      // A failed login stops here, before user details are fetched, and the saved account is not
      // overwritten.
      if (!bean.isSuccess) {
        sendError(bean.msg)

        uiState.value = uiState.value.copy(
          isShowSuccessDialog = true,
          loadingLogin = LoadingState.ERROR,
        )
        return@launch
      }

      // The token is saved again here for both login paths before the profile request, which needs
      // it.
      saveToken(context, bean.access_token)
      LoginDef.isAutoLogin = false
      // Clears the auto-login flag before the detail request; a failed detail request also ends
      // the flow with ERROR.
      val detailBean = requestUserInfo()
      if (!detailBean.isSuccess) {
        sendError(detailBean)

        uiState.value = uiState.value.copy(
          isShowSuccessDialog = true,
          loadingLogin = LoadingState.ERROR,
        )
        return@launch
      }
      saveInputAccount(context, uiState.value.account)

      // The tag ("edit" or "main") is passed on as the success message.
      sendSuccess(tag)

      // Waits 200 ms after the success event before showing the success dialog again with IDLE.
      delay(200)
      uiState.value = uiState.value.copy(
        isShowSuccessDialog = true,
        loadingLogin = LoadingState.IDLE,
      )
    }
  }

  private suspend fun requestAccountLogin(account: String, password: String): LoginBean {
    // The password is encrypted on the calling dispatcher, while the account is encoded on the IO
    // dispatcher.
    val encryptPwd = AESUtil.encryptPWD(password)
    val encryptAccount = withContext(Dispatchers.IO) {
      encodeAccount(account)
    }
    val bean = ApiAuthManager.loginAccount(encryptAccount, encryptPwd)
    // The token is saved even when this login fails; login checks isSuccess only afterwards.
    saveToken(context, bean.access_token)
    return bean
  }

  private suspend fun requestUserInfo(): UserDetailBean {
    val bean = ApiAuthManager.getUserDetail()
    // A failed detail response is returned unchanged, so nothing is stored and push is not
    // touched.
    if (!bean.isSuccess) return bean
    saveProfile(context, bean.data)

    val info = bean.data?.userInfo
    val entity = ProfileEntity(
      id = info?.teacherId ?: info?.studentId ?: info?.userId ?: -1,
      name = info?.name ?: "",
      account = info?.username ?: "",
      token = ProfileCache.getToken() ?: "",
      avatar = info?.avatar,
      schoolID = info?.schoolId,
    )
    saveAccount(context, entity)
    saveCurrentID(context, entity.id)

    // Push is kept only when isAllowNotice is exactly 1; null or any other value unregisters it.
    if (bean.data?.schoolInfo?.isAllowNotice != 1) {
      XGPushManager.unregisterPush(getApplication<Application>())
    } else {
      // The token is sent to the server only when registration produced a non-blank value.
      val token = registerPush()
      if (!token.isNullOrBlank()) {
        ApiAuthManager.setPushToken(token)
      }
    }
    return bean
  }

  // Resumes with the push token, or null when registration fails
  private suspend fun registerPush(): String? = suspendCancellableCoroutine {
    // Push debug logging follows the app's debug flag.
    XGPushConfig.enableDebug(getApplication<Application>(), ClientUtil.isDebug)
    XGPushManager.registerPush(
      getApplication<Application>(),
      object : XGIOperateCallback {
        // Each callback resumes the coroutine once; success passes the callback data as a string,
        // and failure passes null.
        override fun onSuccess(data: Any?, flag: Int) {
          it.resume(data?.toString())
        }

        override fun onFail(data: Any?, errCode: Int, msg: String?) {
          it.resume(null)
        }
      },
    )
  }

}
