/*
 * Drives a screen for switching between stored accounts. The UI sends intents to dispatch, which
 * updates three state flows and a Compose list, and launches coroutines for storage and network
 * work. Init records the current ID, token and school ID so that a failed switch can put them
 * back. A switch saves the chosen token, fetches user detail, and then either saves the profile,
 * sets up push and exits to main, or restores the old values and opens the error dialog. Deleting
 * goes through a confirmation state and then reloads the list.
 */
package com.jalrenex.lib.vm

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.driver.SwitchAccountState
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.deleteAccount
import com.jalrenex.lib.storage.datastore.getAccountSet
import com.jalrenex.lib.storage.datastore.readCurrentID
import com.jalrenex.lib.storage.datastore.saveCurrentID
import com.jalrenex.lib.storage.datastore.saveProfile
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.OfflineUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SwitchAccountVM(app: Application) : ComposeViewModel(app) {

    // ---------- 内部状态 ----------
    val internalState =
        MutableStateFlow(SwitchAccountState.InternalState())

    /**
     * Holds whether the delete dialog is visible and which profile it targets. ConfirmDelete reads
     * the target from here.
     */
    val deleteState = MutableStateFlow(SwitchAccountState.DeleteState())

    /**
     * A failed switch fills this with the profile that failed. ConfirmErr reads that profile back.
     */
    val errState = MutableStateFlow(SwitchAccountState.ErrorState())

    /**
     * 账号列表
     */
    val accountList = mutableStateListOf<ProfileEntity>()

    /**
     * 意图消费
     */
    fun dispatch(intent: SwitchAccountIntent) {
        when (intent) {
            is SwitchAccountIntent.Init -> {
                viewModelScope.launch {
                    // Snapshot used to roll back a failed switch. A null cached token is stored as
                    // an empty string.
                    internalState.value = internalState.value.copy(
                        currentID = readCurrentID(context),
                        oriToken = ProfileCache.token.orEmpty(),
                        oriSchoolID = ProfileCache.schoolID
                    )
                }
            }

            is SwitchAccountIntent.RefreshAccountList -> {
                // Sorting reads internalState.currentID, so the current account only comes first
                // once Init's coroutine has set it.
                viewModelScope.launch { refreshList() }
            }

            is SwitchAccountIntent.ToggleManage -> {
                internalState.value = internalState.value.copy(isManage = !internalState.value.isManage)
            }

            is SwitchAccountIntent.AddAccount -> {
                // With 10 or more stored accounts, an error toast is shown instead of opening
                // login.
                if (accountList.size >= 10) {
                    ToastCompose.showErrorLong(getApplication(), "\u672c\u9875\u6700\u591a\u8bb0\u4f4f10\u4e2a\u8d26\u53f7\uff0c\u8bf7\u5220\u9664\u90e8\u5206\u4e0d\u5e38\u7528\u7684\u8d26\u53f7\u518d\u64cd\u4f5c")
                } else {
                    // 登录进行添加
                    OfflineUtil.gotoLogin(1)
                }
            }

            is SwitchAccountIntent.SwitchAccount -> {
                viewModelScope.launch { switchAccount(intent.profile) }
            }

            is SwitchAccountIntent.DeleteAccount -> {
                // Only records dialog visibility and the target. Nothing is deleted until
                // ConfirmDelete.
                deleteState.value = deleteState.value.copy(
                    isShow = intent.isShow, target = intent.profile
                )
            }

            is SwitchAccountIntent.ConfirmDelete -> {
                // Without a target, confirming does nothing.
                deleteState.value.target?.let {
                    viewModelScope.launch { deleteAccount(it) }
                }
            }

            is SwitchAccountIntent.ShowErrDialog -> {
                errState.value = errState.value.copy(isShow = intent.isShow)
            }

            is SwitchAccountIntent.ConfirmErr -> {
                // Without a profile it shows an error toast. Otherwise it hides the dialog,
                // launches removal of that account from storage, and opens login with that
                // profile's account.
                val predicate = errState.value.profile
                if (predicate == null) {
                    ToastCompose.showErrorShort(getApplication(), "\u672a\u9009\u5b9a\u8d26\u53f7")
                } else {
                    errState.value = errState.value.copy(isShow = false)
                    viewModelScope.launch { deleteAccount(context, predicate.id) }
                    OfflineUtil.gotoLogin(1, errState.value.profile?.account)
                }
            }
        }
    }

    // ---------- 内部方法 ----------
    /**
     * 刷新账号列表，当前账号排在最前
     */
    private suspend fun refreshList() {
        accountList.clear()
        // Keys are booleans and true sorts above false in descending order. Because sortedWith is
        // stable, [A, B(current), C] becomes [B, A, C].
        accountList.addAll(getAccountSet(context).sortedWith(
            compareByDescending {
                val currentID = internalState.value.currentID
                it.id == currentID
            }
        ))
    }

    /**
     * 切换账号
     */
    private suspend fun switchAccount(profile: ProfileEntity) {
        // 提前存储Token，申请新数据
        saveToken(context, profile.token)
        // The token and school ID are written before getUserDetail, so the request runs as the
        // chosen account.
        ProfileCache.schoolID = profile.schoolID
        val bean = ApiAuthManager.getUserDetail()
        if (bean.isSuccess) {
            // 保存
            saveProfile(context, bean.data)
            val info = bean.data?.userInfo
            // The saved ID is teacherId, then studentId, then userId, and -1 if all are null.
            saveCurrentID(
                context, info?.teacherId
                    ?: info?.studentId
                    ?: info?.userId
                    ?: -1
            )

            val data = bean.data
            val schoolInfo = data?.schoolInfo
            val allowNotice = schoolInfo?.isAllowNotice
            // Push is registered only when isAllowNotice equals 1. A null or any other value
            // unregisters push instead.
            if (data != null && schoolInfo != null && allowNotice != null && allowNotice == 1) {
                // A null result from a failed registration, or a blank token, is not sent to the
                // server.
                registerPush()?.let {
                    if (it.isNotBlank()) {
                        ApiAuthManager.setPushToken(it)
                    }
                }
            } else {
                XGPushManager.unregisterPush(getApplication())
            }
            OfflineUtil.exitToMain()
        } else {
            // 切换失败，恢复Token
            saveToken(context, internalState.value.oriToken)
            // Restores the values captured by Init, so Init must have run before any switch.
            ProfileCache.schoolID = internalState.value.oriSchoolID
            errState.value = errState.value.copy(true, profile)
        }
    }

    /**
     * 删除账号
     */
    private suspend fun deleteAccount(profile: ProfileEntity) {
        // Hides the dialog before the storage delete and the list reload that follow.
        deleteState.value = deleteState.value.copy(isShow = false)
        deleteAccount(context, profile.id)
        refreshList()
    }

    /**
     * 注册Push
     */
    private suspend fun registerPush(): String? = suspendCancellableCoroutine { cont ->
        XGPushConfig.enableDebug(getApplication(), ClientUtil.isDebug())
        // Turns the callback into a suspend result. onSuccess resumes with the data as a string
        // and onFail resumes with null. Logging happens only in debug builds.
        XGPushManager.registerPush(getApplication(), object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                if (ClientUtil.isDebug()) Log.d("PushConfig", "\u6ce8\u518c\u6210\u529f\uff1a$data")
                // The token is also cached in ClientUtil before the coroutine resumes.
                ClientUtil.setPushToken(data?.toString())
                cont.resume(data?.toString())
                cont.cancel()
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                if (ClientUtil.isDebug()) {
                    Log.d("PushConfig", "\u6ce8\u518c\u9519\u8bef\uff1a$errCode | $msg")
                }
                cont.resume(null)
                cont.cancel()
            }
        })
    }
}
