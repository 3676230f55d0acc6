/*
 * Keeps the user-profile screen state in a MutableStateFlow and handles changing the avatar. UI
 * events come through dispatch, which toggles the image dialog, selects a built-in head or
 * rebuilds the profile rows from ProfileCache. Both avatar paths run in viewModelScope and share
 * the same sequence: upload the file, send the returned URL to the server, save it locally, then
 * publish it in uiState. The headLoading flag in uiState is set for the length of that sequence
 * and is cleared on every exit path.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.UriUtils
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.editUserAvatar
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FileManager
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.UserInfoUiBehavior
import com.selrito.jzjx.commonlib.drive.UserInfoUiState
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class UserInfoVM(app: Application) : AbstractViewModel(app) {

    val uiState = MutableStateFlow(
        UserInfoUiState(
            defHeadList = listOf(
                Pair(R.drawable.img_def_head_1, false),
                Pair(R.drawable.img_def_head_2, false),
                Pair(R.drawable.img_def_head_3, false),
                Pair(R.drawable.img_def_head_4, false)
            )
        )
    )

    /**
     * Holds label/value rows for display. It is not part of uiState, so refilling it emits no new
     * state.
     */
    val infoList: MutableList<Pair<String, String>> = ArrayList()

    fun dispatch(behavior: UserInfoUiBehavior) {
        when (behavior) {
            is UserInfoUiBehavior.RefreshUserInfo -> {
                refreshUserInfo()
            }
            is UserInfoUiBehavior.ShowImageDialog -> {
                uiState.value = uiState.value.copy(isShowImageDialog = behavior.isShow)
            }
            is UserInfoUiBehavior.SelectDefHead -> {
                selectDefHead(behavior.targetID)
            }
        }
    }

    private fun selectDefHead(headID: Int) {
        // Marks only the entry whose drawable id equals headID as selected. If no entry matches,
        // all entries become false.
        val list = uiState.value.defHeadList.map { Pair(it.first, headID == it.first) }
        val file = UriUtils.uri2File(UriUtils.res2Uri("$headID"))
        editAvatarCompose(file)
        // The selection is published right away, before the upload launched by editAvatarCompose
        // has finished.
        uiState.value = uiState.value.copy(defHeadList = list)
    }

    private fun refreshUserInfo() {
        viewModelScope.launch {
            // The avatar and subject are published before infoList is cleared and refilled below.
            uiState.value = uiState.value.copy(
                avatar = ProfileCache.getUserProfile()?.avatar ?: "",
                subject = getSubject()
            )
            val userProfile = ProfileCache.getUserProfile()

            infoList.clear()
            userProfile?.username?.let { infoList.add(Pair("账号", it)) }

            userProfile?.name?.let { infoList.add(Pair("名称", it)) }

            userProfile?.schoolName?.takeIf { it.isNotBlank() }?.let {
                infoList.add(Pair("学校", it))
            }

            // Teachers get a role row. Other users get a class row only when a profile exists and
            // gradeClass is not blank.
            if (ClientUtil.isTeacher()) {
                infoList.add(Pair("角色", getRole()))
            } else if (userProfile != null) {
                userProfile.gradeClass?.takeIf { it.isNotBlank() }?.let {
                    infoList.add(Pair("班级", it))
                }
            }
        }
    }

    private fun getSubject(): String {
        val ids = ProfileCache.getUserProfile()?.teacherSubjectId
        // A missing profile, null ids or blank ids give an empty string.
        if (ids.isNullOrBlank()) return ""

        // For example, "3,abc" keeps "3" only if some Subject entry has id 3. "abc" parses to -1
        // and is dropped unless an entry has that id. The labels of the kept entries are joined
        // with "、".
        return ids.split(",")
            .filter { str -> Subject.entries.any { str.toIntOrNull() ?: -1 == it.id } }
            .map { EnumUtil.getSubject(it.toInt()) }
            .joinToString("、") { it.label }
    }

    private fun getRole(): String {
        // A missing profile or a null role returns an empty string. Otherwise comma-separated
        // values are rejoined, so "a,b" becomes "a、b".
        val role = ProfileCache.getUserProfile()?.teacherRole ?: return ""

        return role.split(",").joinToString("、") { it }
    }

    fun uploadAvatar(uri: Uri) {
        viewModelScope.launch {
            // While an upload is in progress, a repeated call returns without doing anything.
            if (uiState.value.headLoading) return@launch
            uiState.value = uiState.value.copy(isShowImageDialog = false, headLoading = true)

            val imageFile = FileManager.uriToExternalFile(getApplication<Application>(), uri)
            if (imageFile == null) {
                uiState.value = uiState.value.copy(headLoading = false)
                ToastCompose.showShort(getApplication<Application>(), "未获取到图片")
                return@launch
            }
            val uploadData = ApiQaManager.uploadFile(imageFile)

            if (!uploadData.isSuccess()) {
                uiState.value = uiState.value.copy(headLoading = false)
                ToastCompose.showShort(getApplication<Application>(), uploadData.msg)
                return@launch
            }
            // If the response has no URL, an empty string is sent to the server as the avatar.
            val url = uploadData.data?.url ?: ""
            val resultData = ApiAuthManager.editUserAvatar(url)

            // A failed server update only clears the loading flag. No toast is shown and the local
            // avatar is left unchanged.
            if (!resultData.isSuccess()) {
                uiState.value = uiState.value.copy(headLoading = false)
                return@launch
            }
            // The avatar is stored locally only after the server has accepted it.
            getApplication<Application>().editUserAvatar(url)

            uiState.value = uiState.value.copy(avatar = url, headLoading = false)
        }
    }

    /**
     * Unlike uploadAvatar, these steps are wrapped in try/catch so that any exception still clears
     * headLoading. A failed upload ends silently, without a toast.
     */
    fun editAvatarCompose(imgFile: File?) {
        viewModelScope.launch {
            try {
                if(imgFile == null) {
                    ToastCompose.showErrorShort(getApplication<Application>(), "未获取到图片")
                    return@launch
                }
                uiState.value = uiState.value.copy(headLoading = true)

                val uploadData = ApiQaManager.uploadFile(imgFile)
                if (!uploadData.isSuccess()) {
                    uiState.value = uiState.value.copy(headLoading = false)
                    return@launch
                }
                if (ClientUtil.isDebug()) Log.i("EditAvatar", "上传完成")
                val url = uploadData.data?.url ?: ""
                val resultData = ApiAuthManager.editUserAvatar(url)
                if (!resultData.isSuccess()) { uiState.value = uiState.value.copy(headLoading = false); return@launch }
                getApplication<Application>().editUserAvatar(url)

                uiState.value = uiState.value.copy(avatar = url, headLoading = false)
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(headLoading = false)
                if (ClientUtil.isDebug()) Log.i("EditAvatar", e.toString())
            }
        }
    }
}
