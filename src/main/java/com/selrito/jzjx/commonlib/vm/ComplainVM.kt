/*
 * Runs a feedback form through two MutableStateFlows: one holds the feedback text, question types,
 * photos and the loading and success flags, and the other holds the school or company name and the
 * phone. The UI sends ComplainIntent values to dispatch. Each change replaces a state with a copy,
 * so collectors get a new emission every time. Submit checks the form in a fixed order, uploads
 * the chosen photos one after another, and then sends everything through
 * ApiQaManager.submitSuggestion. It sets isLoading to true at the start and clears it again on
 * each of its return paths.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.isLogin
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.extension.isPhoneLegal
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.ComplainIntent
import com.selrito.jzjx.commonlib.drive.ComplainUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ComplainVM(app: Application) : ComposeViewModel(app) {

    /**
     * Each Triple is an id, a label and a selected flag. Submit joins the ids of the selected
     * entries into the type string, and every entry starts unselected.
     */
    val feedbackState = MutableStateFlow(
        ComplainUiState.FeedbackState(
            quTypeList = listOf(
                Triple(1, "界面建议", false),
                Triple(2, "异常反馈", false),
                Triple(3, "功能建议", false),
                Triple(4, "bug反馈", false),
                Triple(5, "内容建议", false),
                Triple(6, "其他", false),
            )
        )
    )

    /**
     * Holds the SchoolCompanyState defaults until Init copies the cached profile values into it.
     */
    val schoolState = MutableStateFlow(ComplainUiState.SchoolCompanyState())

    fun dispatch(intent: ComplainIntent) {
        when (intent) {
            is ComplainIntent.Init -> {
                // Both values come from the cached profile. With no profile cached, both are null
                // and fall back to empty strings below.
                val schoolName = ProfileCache.userProfile?.schoolName
                val phone = ProfileCache.userProfile?.phone

                // A missing or blank cached school name leaves the school field editable; a present
                // name is cut to schoolMaxCount characters.
                schoolState.value = schoolState.value.copy(
                    isSchoolEnabled = schoolName.isNullOrBlank(),
                    schoolName = schoolName?.take(schoolState.value.schoolMaxCount) ?: "",
                    phone = phone ?: ""
                )
            }

            is ComplainIntent.InputFeedback -> {
                feedbackState.value = feedbackState.value.copy(feedbackContent = intent.content)
            }

            is ComplainIntent.InputSchool -> {
                schoolState.value = schoolState.value.copy(schoolName = intent.content)
            }

            is ComplainIntent.InputPhone -> {
                // Typing in the phone field clears the error flag that a failed submit set, so the
                // error shows only until the next edit.
                schoolState.value = schoolState.value.copy(phone = intent.content, isPhoneError = false)
            }

            is ComplainIntent.SelectedQuType -> {
                selectQuType(intent.id)
            }

            is ComplainIntent.ShowImagePickDialog -> {
                feedbackState.value = feedbackState.value.copy(isShowImageDialog = intent.isShow)
            }

            is ComplainIntent.PhotoAdd -> {
                photoAdd(intent.photo)
            }

            is ComplainIntent.PhotoDelete -> {
                photoDelete(intent.photo)
            }

            is ComplainIntent.Submit -> {
                // Ignores a new Submit while an earlier one has set isLoading and not yet cleared
                // it.
                if (feedbackState.value.isLoading) return
                viewModelScope.launch {
                    submit()
                }
            }
        }
    }

    private fun photoAdd(photo: List<Uri>) {
        // Copying to a mutable list and back gives the flow a new list instance. New URIs are
        // added at the end in the order they were picked, duplicates are kept, and the picker
        // dialog is closed.
        val tmpList = feedbackState.value.photoList.toMutableList()
        tmpList.addAll(photo)

        feedbackState.value = feedbackState.value.copy(photoList = tmpList.toList(), isShowImageDialog = false)
    }

    private fun photoDelete(photo: Uri) {
        val tmpList = feedbackState.value.photoList.toMutableList()
        // Removes only the first equal Uri. If the Uri is absent, an unchanged list is still
        // emitted.
        tmpList.remove(photo)

        feedbackState.value = feedbackState.value.copy(photoList = tmpList.toList())
    }

    private fun selectQuType(id: Int) {
        val tmpList = feedbackState.value.quTypeList.toMutableList()
        // Toggles the flag instead of setting it, so selecting id 3 twice returns it to false. An
        // unknown id leaves every entry as it was.
        val index = tmpList.indexOfFirst { it.first == id }

        if (index >= 0) {
            tmpList[index] = tmpList[index].copy(third = !tmpList[index].third)
        }

        feedbackState.value = feedbackState.value.copy(quTypeList = tmpList.toList())
    }

    private suspend fun submit() {
        // 加载中
        feedbackState.value = feedbackState.value.copy(isLoading = true)

        // 检查问题类型
        if (feedbackState.value.quTypeList.isEmpty()) {
            ToastCompose.showWarnShort(getApplication(),"请选择问题类型")
            feedbackState.value = feedbackState.value.copy(isLoading = false)
            return
        }

        // 检查反馈内容
        val feedbackContent = feedbackState.value.feedbackContent
        if (feedbackContent.isBlank()) {
            ToastCompose.showWarnShort(getApplication(),"请输入反馈内容")
            feedbackState.value = feedbackState.value.copy(isLoading = false)
            return
        }

        // 检查问题类型
        val quTypeStr = feedbackState.value.quTypeList.filter { it.third }.map { it.first }.joinToString(",").takeIf { it.isNotBlank() }

        // 上传图片
        val uploadList = feedbackState.value.photoList.map { photo ->
            ApiQaManager.uploadFile(getApplication(), photo)
        }
        // Only successful uploads add to the string, and a success with no data adds an empty
        // entry. For example, two photos where the first upload fails give just the second URL.
        val uploadImages = uploadList.filter { it.isSuccess }.joinToString(",") {
            it.data?.url ?: ""
        }

        // 检查公司或者学校
        if (schoolState.value.schoolName.isNullOrBlank()) {
            feedbackState.value = feedbackState.value.copy(isLoading = false)
            ToastCompose.showWarnShort(getApplication(),"请输入学校/单位")
            return
        }

        // 检查手机号
        if (schoolState.value.phone.isNullOrBlank()) {
            feedbackState.value = feedbackState.value.copy(isLoading = false)
            schoolState.value = schoolState.value.copy(isPhoneError = true)
            ToastCompose.showWarnShort(getApplication(),"请输入联系电话")
            return
        }

        // The phone is known to be non-blank here, and isPhoneLegal judges its format. A failure
        // marks the field as an error.
        if (!schoolState.value.phone.isPhoneLegal()) {
            feedbackState.value = feedbackState.value.copy(isLoading = false)
            schoolState.value = schoolState.value.copy(isPhoneError = true)
            ToastCompose.showWarnShort(getApplication(),"请输入正确的手机号")
            return
        }

        val schoolName = schoolState.value.schoolName
        val phone = schoolState.value.phone

        // 如果是登录状态获取 schoolId
        val schoolId = if (isLogin(context)) {
            ProfileCache.userProfile?.schoolId
        } else {
            null
        }

        // 如果是登录状态获取 userId
        val userId = if (isLogin(context)) {
            ProfileCache.userProfile?.userId
        } else {
            null
        }

        val result = ApiQaManager.submitSuggestion(
            schoolName = schoolName,
            phone = phone,
            type = quTypeStr,
            content = feedbackContent,
            imgUrls = uploadImages,
            schoolID = schoolId,
            userID = userId
        )

        // On success the isSuccess flag is set and stays set. On failure an error toast appears
        // and the form keeps its content for another attempt.
        if (result.isSuccess) {
            feedbackState.value = feedbackState.value.copy(isSuccess = true)
        } else {
            ToastCompose.showErrorShort(getApplication(),"提交失败")
        }

        // Cleared after both outcomes so that a later Submit is accepted again.
        feedbackState.value = feedbackState.value.copy(isLoading = false)
    }
}
