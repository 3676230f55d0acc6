/*
 * Fetches the questionnaire banner ads and a paged, optionally keyword-filtered questionnaire list
 * from the HTTP service in coroutines on viewModelScope. Each call posts either the server result
 * or the handleException result to its LiveData and logs the exception message under TAG.
 * Observers therefore handle failures from the same LiveData as successful data.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selrito.jzjx.commonlib.data.server.ADBean
import com.selrito.jzjx.commonlib.data.server.QuInvestigationBean
import com.selrito.jzjx.commonlib.utils.LogUtil

import kotlinx.coroutines.launch

class QuInvestigationViewModel(application: Application) : BaseViewModel(application) {

    private val TAG: String = "QuInvestigationViewModel"

    // 问卷调查轮播图广告LiveData
    val qaInvestigationBannerData = MutableLiveData<ADBean>()

    //问卷调查 列表LiveData
    val qaInvestigationListData = MutableLiveData<QuInvestigationBean>()

    fun getInvestigationAd() {
        viewModelScope.launch {
            try {
                // The arguments 4, 1 and 1000 go to getAD unchanged, and the service decides what
                // they select.
                val ad = httpRepository.service.getAD(4, 1, 1000)
                qaInvestigationBannerData.postValue(ad)
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message)
                qaInvestigationBannerData.postValue(
                    handleException(
                        e, ADBean::class.java
                    )
                )
            }
        }
    }


    fun getInvestigationList(
        searchKey: String? = null,
        page: Int,
        limit: Int = 10,
    ) {
        viewModelScope.launch {
            try {
                // A null searchKey is passed through as it is, and limit defaults to 10.
                val quInvestigationList =
                    httpRepository.service.getQuInvestigationList(searchKey, page, limit)
                qaInvestigationListData.postValue(quInvestigationList)
            } catch (e: Exception) {
                qaInvestigationListData.postValue(
                    handleException(
                        e, QuInvestigationBean::class.java
                    )
                )
                LogUtil.e(TAG, e.message)
            }
        }
    }
}
