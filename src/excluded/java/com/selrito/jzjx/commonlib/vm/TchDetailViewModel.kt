/*
 * Loads a teacher's detail record and one page of that teacher's live classes from the HTTP
 * service, each in its own coroutine on viewModelScope. Each call posts its result to its
 * LiveData, or the handleException result on any Exception, so observers receive errors through
 * the same stream as data.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.data.server.TchDetailBean

import kotlinx.coroutines.launch

class TchDetailViewModel(app: Application) : BaseViewModel(app) {
    val tchDetailData = MutableLiveData<TchDetailBean>()
    fun getTchDetail(teacherID: Int) {
        viewModelScope.launch {
            try {
                val tchDetail = httpRepository.service.getTchDetail(teacherID)
                tchDetailData.postValue(tchDetail)
            } catch (e: Exception) {
                tchDetailData.postValue(handleException(e, TchDetailBean::class.java))
            }
        }
    }

    val liveClsData = MutableLiveData<LiveClsBean>()

    /**
     * limit defaults to 10 items per page, and page is passed to the service unchanged.
     */
    fun getTchLiveCls(teacherID: Int, page: Int, limit: Int = 10) {

        viewModelScope.launch {
            try {
                val tchLiveCls = httpRepository.service.getTchLiveCls(teacherID, page, limit)
                liveClsData.postValue(tchLiveCls)
            } catch (e: Exception) {
                liveClsData.postValue(handleException(e, LiveClsBean::class.java))
            }
        }
    }
}
