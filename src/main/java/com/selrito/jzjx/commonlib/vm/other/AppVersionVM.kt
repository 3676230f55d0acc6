/*
 * Checks a remote endpoint for a newer app version, keeps the result in two state flows, and
 * downloads and installs the update APK when asked. Every request comes in through dispatch. The
 * three check modes each call ApiQaManager.appVersion. On success, deployVersionInfo copies the
 * result into both flows. internalState holds the download target (url, fileName, md5), which
 * startUpgrade reads later, so a successful check must come before StartUpgrade. dialogState holds
 * what the update dialog shows, including download progress, and both flows' loadingState fields
 * act as re-entry guards.
 */
package com.selrito.jzjx.commonlib.vm.other

import android.app.Application
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.AppVersionBean
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.other.AppVersionIntent
import com.selrito.jzjx.commonlib.drive.other.AppVersionUiState
import com.selrito.jzjx.commonlib.utils.SettingCache
import com.selrito.jzjx.commonlib.utils.apk.ApkManager
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Exposes state only through the two public MutableStateFlows; callers change it solely via
 * dispatch.
 */
class AppVersionVM(app: Application) : ComposeViewModel(app) {
    /**
     * Non-visual state: the check's loading flag, the download url, file name and md5, and the
     * byte counts reported during download.
     */
    val internalState = MutableStateFlow(AppVersionUiState.InternalState())
    /**
     * What the update dialog renders, plus the download's loadingState (LOADING, ERROR or
     * SUCCESS).
     */
    val dialogState = MutableStateFlow(AppVersionUiState.DialogState())

    fun dispatch(intent: AppVersionIntent) {
        when (intent) {
            is AppVersionIntent.CheckAppVersion -> checkAppVersion()
            is AppVersionIntent.CheckAppVersionManual -> checkAppVersionManual()
            is AppVersionIntent.CheckAppVersionOnce -> checkAppVersionOnce()
            is AppVersionIntent.ShowDialog -> {
                // The persisted flag is the inverse of visibility: hiding the dialog sets it true,
                // which stops checkAppVersionOnce from showing the dialog again.
                SettingCache.isShowedUpdate = !intent.isShow
                dialogState.value = dialogState.value.copy(
                    isShow = intent.isShow
                )
            }
            is AppVersionIntent.StartUpgrade -> startUpgrade()
        }
    }

    private fun checkAppVersion() {
        // Silent check: on success it only refreshes version data and never changes dialog
        // visibility.
        viewModelScope.launch {
            //避免已经在加载时再次加载
            if (internalState.value.loadingState == LoadingState.LOADING ||
                dialogState.value.loadingState == LoadingState.LOADING) return@launch

            internalState.value = internalState.value.copy(
                loadingState = LoadingState.LOADING
            )

            val bean = ApiQaManager.appVersion()

            if (ClientUtil.isDebug) Log.i("AppVersionWTF", "forced -> ${bean.data?.forcedUpdate}")

            // deployVersionInfo already returns both loading states to IDLE, so only the failure
            // branch resets them explicitly.
            if (bean.isSuccess) deployVersionInfo(bean)
            else {
                dialogState.value = dialogState.value.copy(
                    isShow = false
                )
                internalState.value = internalState.value.copy(
                    loadingState = LoadingState.IDLE
                )
            }
        }
    }

    //检查更新手动用
    private fun checkAppVersionManual() {
        viewModelScope.launch {
            if (ClientUtil.isDebug)
                Log.i(
                    "AppVersionWTF",
                    "forced -> ${internalState.value.loadingState} | ${dialogState.value.loadingState}"
                )

            // Same re-entry guard as the silent check, evaluated after the debug log so the log
            // shows the states that caused any early return.
            if (internalState.value.loadingState == LoadingState.LOADING ||
                dialogState.value.loadingState == LoadingState.LOADING
            ) return@launch


            internalState.value = internalState.value.copy(
                loadingState = LoadingState.LOADING
            )

            val bean = ApiQaManager.appVersion()

            if (ClientUtil.isDebug) Log.i("AppVersionWTF", "forced -> ${bean.data?.forcedUpdate}")


            // A missing data object falls back to version 0, so the local version is never older
            // and the "already latest" toast appears.
            if (bean.isSuccess) {
                deployVersionInfo(bean)

                //与本地比较 判断是否有更新
                if (AppUtils.getAppVersionCode() < (bean.data?.version ?: 0)){
                    // Example: local code 120 and server version 125 open the dialog; server
                    // version 120 shows the toast instead.
                    dialogState.value = dialogState.value.copy(
                        isShow = true
                    )
                }else{
                    ToastCompose.showShort(getApplication(),"已是最新版本")
                }

                internalState.value = internalState.value.copy(
                    loadingState = LoadingState.IDLE
                )
            } else {
                dialogState.value = dialogState.value.copy(
                    isShow = false
                )
                internalState.value = internalState.value.copy(
                    loadingState = LoadingState.IDLE
                )
            }
        }
    }

    //检查更新 only once
    private fun checkAppVersionOnce() {
        viewModelScope.launch {
            //避免已经在加载时再次加载
            if (internalState.value.loadingState == LoadingState.LOADING ||
                dialogState.value.loadingState == LoadingState.LOADING) return@launch


            internalState.value = internalState.value.copy(
                loadingState = LoadingState.LOADING
            )

            val bean = ApiQaManager.appVersion()

            if (ClientUtil.isDebug) Log.i("AppVersionWTF", Gson().toJson(bean))

            if (ClientUtil.isDebug) Log.i("AppVersionWTF", "forced -> ${bean.data?.forcedUpdate}")



            // On success no explicit IDLE reset is needed, because deployVersionInfo sets internal
            // loading back to IDLE.
            if (bean.isSuccess) {

                //判断是否需要显示升级dialog
                val needShow =
                    (AppUtils.getAppVersionCode() < (bean.data?.version ?: 0) && !SettingCache.isShowedUpdate)

                // needShow needs a newer server version and the persisted flag still false. For
                // example, with local 120, server 125 and the flag false, needShow is true; after
                // the user hides the dialog it stays false on later launches.
                deployVersionInfo(bean)

                dialogState.value = dialogState.value.copy(
                    isShow = needShow
                )

            } else {
                dialogState.value = dialogState.value.copy(
                    isShow = false
                )
                internalState.value = internalState.value.copy(
                    loadingState = LoadingState.IDLE
                )
            }
        }
    }

    /**
     * Copies the server fields with empty or zero fallbacks. isForced is true only when
     * forcedUpdate equals exactly 1. isWifi captures connectivity at this moment. The file name
     * gets a role prefix and embeds the version, so with no data it contains the text "null".
     */
    private fun deployVersionInfo(bean: AppVersionBean){
        dialogState.value = dialogState.value.copy(
            versionCode = bean.data?.version ?: 0,
            versionName = bean.data?.name ?: "",
            desc = bean.data?.remarks ?: "",
            isForced = bean.data?.forcedUpdate == 1,
            isWifi = NetworkUtils.isWifiConnected(),
            loadingState = LoadingState.IDLE
        )

        internalState.value = internalState.value.copy(
            loadingState = LoadingState.IDLE,
            fileName = if (ClientUtil.isTeacher)
                "wty_tch_${bean.data?.version}.apk"
            else {
                "wty_stu_${bean.data?.version}.apk"
            },
            md5 = bean.data?.md5 ?: "",
            url = bean.data?.link ?: ""
        )
    }

    /**
     * Guarded only by the dialog's loading state. It downloads whatever url, fileName and md5 the
     * last successful check stored, or empty strings if none succeeded.
     */
    private fun startUpgrade() {
        viewModelScope.launch {
            if (dialogState.value.loadingState == LoadingState.LOADING) return@launch

            dialogState.value = dialogState.value.copy(
                loadingState = LoadingState.LOADING
            )

            // The callbacks report, in order, the total length, then repeated progress with the
            // current length, and finally either an error or a success carrying the downloaded
            // file's location.
            ApkManager.downloadApk(
                context = getApplication(),
                url = internalState.value.url,
                fileName = internalState.value.fileName,
                md5 = internalState.value.md5,
                onPreExecute = {
                    internalState.value = internalState.value.copy(
                        totalLength = it
                    )

                    if (ClientUtil.isDebug) Log.i("InstallWTF", "onPreExecute -> $it")
                },
                update = { persentage, isChanged ->
                    internalState.value = internalState.value.copy(
                        currentLength = persentage
                    )

                    var pro = 0f
                    try {
                        // Progress is a 0–1 fraction of the length from onPreExecute. For example,
                        // 5,000,000 of 20,000,000 bytes gives 0.25.
                        pro =
                            persentage.toFloat() / internalState.value.totalLength.toFloat()
                    } catch (_: Exception) {
                    }

                    dialogState.value = dialogState.value.copy(
                        progress = pro
                    )


                    if (ClientUtil.isDebug) Log.i("InstallWTF", "update -> $pro")

                },
                error = {
                    MainScope().launch {
                        // The toast is launched on a fresh MainScope, so it is shown from the main
                        // dispatcher whichever thread invokes this callback.
                        ToastCompose.showShort(getApplication(), it.message)
                    }
                    dialogState.value = dialogState.value.copy(
                        loadingState = LoadingState.ERROR
                    )

                    if (ClientUtil.isDebug) Log.i("InstallWTF", "error -> ${it.message}")


                },
                success = {
                    dialogState.value = dialogState.value.copy(
                        loadingState = LoadingState.SUCCESS
                    )

                    if (ClientUtil.isDebug) Log.i("InstallWTF", "success -> $it")

                    viewModelScope.launch {
                        // On Android Q and above the success string is parsed as a Uri; on older
                        // versions it is treated as a filesystem path. Either way, dialog loading
                        // ends as SUCCESS, not LOADING, so later checks are not blocked.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AppUtils.installApp(Uri.parse(it))
                        } else {
                            AppUtils.installApp(File(it))
                        }
                    }
                }
            )

        }
    }

}
