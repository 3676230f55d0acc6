/*
 * Submits a complaint in two network steps and posts a single BaseData to submitComplainData.
 * First it uploads the image, then it sends the status, type and text with the URL returned by the
 * upload.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrito.jzjx.commonlib.data.server.BaseData
import java.io.File
import kotlinx.coroutines.launch

class ComplainViewModel(app: Application) : BaseViewModel(app) {

    val submitComplainData = MutableLiveData<BaseData>()

    fun submitComplain(
        status: Int, type: Int, content: String,
        imgFile: File
    ) {
        viewModelScope.launch {
            try {
                val uploadData = httpRepository.uploadFile(imgFile)
                // A failed upload posts the upload's own result and stops, so the suggestion is
                // not submitted.
                if (!uploadData.isSuccess()) {
                    submitComplainData.postValue(uploadData)
                    return@launch
                }
                submitComplainData.postValue(
                    httpRepository.submitSuggestion(
                        status, type, content, uploadData.data?.url
                    )
                )
            } catch (e: Exception) {
                // An exception from either step is turned into a BaseData by handleException and
                // posted.
                submitComplainData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }
}
