/*
 * Changes the user's avatar in two steps: it uploads the image file, then sends the returned URL
 * to the avatar edit call. avatarEditData receives the new URL paired with the edit response. On
 * failure it receives null paired with either the failed upload response or the handleException
 * result.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.utils.LogUtil

import java.io.File

import kotlin.Pair

import kotlinx.coroutines.launch

class UserInfoViewModel(app: Application) : BaseViewModel(app) {
    val avatarEditData = MutableLiveData<Pair<String?, BaseData>>()
    fun editAvatar(imgFile: File) {
        viewModelScope.launch {
            try {
                val uploadResult = httpRepository.uploadFile(imgFile)
                if (uploadResult.isSuccess()) {
                    LogUtil.i("EditAvatar","上传完成")
                    // If a successful upload has no data or URL, the !! assertions throw, and the
                    // catch below posts a null URL with the handled error.
                    val url = uploadResult.data!!.url!!
                    val editAvatarResult = httpRepository.editUserAvatar(url)
                    avatarEditData.postValue(Pair(uploadResult.data.url, editAvatarResult))
                } else {
                    avatarEditData.postValue(Pair(null, uploadResult))
                }
            } catch (e: Exception) {
                LogUtil.i("EditAvatar",e.toString())
                avatarEditData.postValue(
                    Pair(
                        null, handleException(
                            e,
                            BaseData::class.java
                        )
                    )
                )
            }
        }
    }
}
