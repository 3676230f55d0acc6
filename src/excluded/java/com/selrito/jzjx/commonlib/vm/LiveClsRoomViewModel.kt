/*
 * Uploads whiteboard images and documents for a live class and reports status changes, exposing
 * results through LiveData. An image upload posts its URL, or null on any failure. A document is
 * uploaded, a transcode task is created from its URL, and that task is then queried repeatedly.
 * Each query result is posted until progress reaches 100 or a query fails.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.server.TiwTranscodeBean
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveClsRoomViewModel(app: Application) :
    AbstractViewModel(app) {

    val tiwImgData = MutableLiveData<String?>()
    val tiwTranscodeData = MutableLiveData<TiwTranscodeBean>()

    fun editLiveClsStatus(lessonID: Int, status: Int) {
        viewModelScope.launch {
            ApiQaManager.editLiveClsStatus(lessonID, status)
        }
    }

    fun uploadTiwImg(imgFile: File) {
        viewModelScope.launch {
            try {
                val data = ApiQaManager.uploadFile(imgFile)
                if (!data.isSuccess) {
                    // Null is the only failure signal observers receive, whether the server
                    // rejects the upload or an exception is thrown.
                    tiwImgData.postValue(null)
                    return@launch
                }
                tiwImgData.postValue(data.data.url)
            } catch (e: Exception) {
                tiwImgData.postValue(null)
            }
        }
    }

    fun uploadTiwFile(lessonID: Int, file: File) {
        viewModelScope.launch {
            val data = ApiQaManager.uploadFile(file)
            if (!data.isSuccess) {
                // Round-tripping through JSON turns the failed response into a TiwTranscodeBean,
                // so observers handle one type for every outcome.
                tiwTranscodeData.postValue(Gson().fromJson(Gson().toJson(data), TiwTranscodeBean::class.java))
                return@launch
            }
            val bean = ApiQaManager.createTiwTranscode(lessonID, data.data.url)
            if (!bean.isSuccess) {
                tiwTranscodeData.postValue(Gson().fromJson(Gson().toJson(bean), TiwTranscodeBean::class.java))
                return@launch
            }
            transcodeProcessing(lessonID, bean.data)
        }
    }

    /**
     * Calls itself after each 100 ms delay while progress is below 100, so observers see every
     * intermediate progress value.
     */
    private suspend fun transcodeProcessing(lessonID: Int, taskID: String) {

        val bean = ApiQaManager.queryTiwTranscode(lessonID, taskID)

        tiwTranscodeData.postValue(bean)

        if (!bean.isSuccess || bean.data == null) {
            tiwTranscodeData.postValue(bean)
            return
        }
        // Keep polling until the transcode task reports full progress
        if (bean.data.progress < 100f) {
            delay(100L)
            transcodeProcessing(lessonID, taskID)
        }
    }
}
