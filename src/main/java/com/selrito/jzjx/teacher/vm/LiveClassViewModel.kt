/*
 * Loads the live-class lists (sign-up, on-air, recorded and the user's own) and creates a new live
 * class, posting each outcome to a LiveData observed by the UI. Every method launches a coroutine
 * in viewModelScope, awaits the repository and posts either the response or the object
 * handleException builds from a caught exception, so observers get one value per call.
 * commitCreate first uploads the local cover and detail images one at a time, rewrites params with
 * the returned URLs, and only then sends the create request.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.CreateClsParams
import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.data.server.LiveClsMineBean
import com.selrito.jzjx.commonlib.utils.toCompatFile
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveClassViewModel(app: Application) : BaseViewModel(app) {

    val liveClsSignUpData = MutableLiveData<LiveClsBean>()
    val liveClsAirData = MutableLiveData<LiveClsBean>()
    val liveClsRecordData = MutableLiveData<LiveClsBean>()
    val createResultData = MutableLiveData<BaseData>()
    /**
     * The type is paired with the response so an observer can tell which list a page belongs to.
     */
    val myLiveClsData = MutableLiveData<Pair<Int, LiveClsMineBean>>()

    fun requestLiveClsSignUp(page: Int, limit: Int) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.getLiveClsSignUp(page, limit)
                liveClsSignUpData.postValue(data)
            } catch (e: Exception) {
                // Errors are not rethrown; the observer gets the object handleException builds
                // instead of the response.
                liveClsSignUpData.postValue(e.handleException(LiveClsBean::class.java))
            }
        }
    }

    fun requestLiveClsAir(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.getLiveClsAir(page, limit)
                liveClsAirData.postValue(data)
            } catch (e: Exception) {
                liveClsAirData.postValue(e.handleException(LiveClsBean::class.java))
            }
        }
    }

    fun requestLiveClsRecord(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.getLiveClsRecord(page, limit)
                liveClsRecordData.postValue(data)
            } catch (e: Exception) {
                liveClsRecordData.postValue(e.handleException(LiveClsBean::class.java))
            }
        }
    }

    fun requestMyLiveCls(type: Int, page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.getMyLiveClass(type, page, limit)
                // Stamps each record with the requested type, e.g. a call with type 2 sets
                // record.type = 2 on every record of that page.
                data.data.records.forEach { it.type = type }
                myLiveClsData.postValue(type to data)
            } catch (e: Exception) {
                e.handleException(LiveClsMineBean::class.java).run {
                    myLiveClsData.postValue(type to this)
                }
            }
        }
    }

    fun commitCreate(params: CreateClsParams) {
        viewModelScope.launch {
            try {
                //封面图片
                params.imgCover?.takeIf {
                    it.isNotBlank()
                }?.apply {
                    // If toCompatFile yields null, imgCover keeps its local URI string. A failed
                    // upload clears it, so the class is created without a cover.
                    Uri.parse(params.imgCover!!).toCompatFile(getApplication())?.let {
                        val res = httpRepository.uploadFile(it)
                        if (res.isSuccess) {
                            params.imgCover = res.data.url
                        } else {
                            params.imgCover = null
                        }
                    }
                }
                //详情图片
                params.imgDetails?.takeIf {
                    it.isNotBlank()
                }?.apply {
                    val builder = StringBuilder()
                    // Paths are comma-separated; blank entries such as the middle of "a,,b" are
                    // skipped.
                    for (path in params.imgDetails!!.split(",")) {
                        if (path.isBlank()) {
                            continue
                        }
                        Uri.parse(path).toCompatFile(getApplication())?.let {
                            val res = httpRepository.uploadFile(it)
                            if (res.isSuccess) {
                                // Failed uploads are dropped silently, and every URL gets a
                                // trailing comma, so two successes give "u1,u2,".
                                builder.append(res.data.url).append(",")
                            }
                        }
                        // Pauses 20 ms after each non-blank path, whether or not its upload
                        // succeeded.
                        delay(20)
                    }
                    // If no upload succeeds, imgDetails becomes an empty string rather than null.
                    params.imgDetails = builder.toString()
                }

                LogUtils.json("LiveClassViewModel", Gson().toJson(params))

                // Runs only after every upload above has finished, because each upload is awaited
                // in this same coroutine. An exception from any upload skips creation and goes to
                // the catch.
                val result = httpRepository.createLiveClass(params)
                createResultData.postValue(result)
            } catch (e: java.lang.Exception) {
                e.handleException(BaseData::class.java).run {
                    createResultData.postValue(this)
                }
            }
        }
    }

}
