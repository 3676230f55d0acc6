/*
 * Fetches advertisement lists, recommended and assigned question lists, and the app version from
 * the server, and logs the user out of both the instant-messaging SDK and the server. Each public
 * method starts a coroutine in viewModelScope, so requests in flight are cancelled when the
 * ViewModel is cleared. Each method posts either the server result or the object handleException
 * builds for the same type into its own LiveData, so observers get one value per request whether
 * it succeeded or not. Logout first suspends on the IM SDK logout, then calls the server.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.selrito.jzjx.commonlib.data.server.ADBean
import com.selrito.jzjx.commonlib.data.server.AppVersionBean
import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.data.server.OfflineQuData
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MainViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The three advertisement LiveData all come from the same homeAD endpoint and differ only in
     * the first argument and the paging passed in.
     */
    val homeBannerData: MutableLiveData<ADBean> = MutableLiveData()
    val homeItemData: MutableLiveData<ADBean> = MutableLiveData()
    val tutorshipBannerData: MutableLiveData<ADBean> = MutableLiveData()

    /**
     * Values are posted with postValue, so several requests finishing before the main thread runs
     * can merge, and observers may see only the last one.
     */
    val commendQuListData: MutableLiveData<OfflineQuData> = MutableLiveData()
    val assignQuListData: MutableLiveData<OfflineQuData> = MutableLiveData()

    val logoutData: MutableLiveData<BaseData> = MutableLiveData()

    val versionData: MutableLiveData<AppVersionBean> = MutableLiveData()

    /**
     * 获取首页Banner数据
     */
    fun requestHomeBanner() {
        // Requests page 1 with a limit of 100, so all banners are meant to arrive in a single page
        // rather than being paged like requestHomeItem.
        viewModelScope.launch {
            try {
                val result =
                    httpRepository.service.homeAD(1, 1, 100)
                homeBannerData.postValue(result)
            } catch (e: Exception) {
                homeBannerData.postValue(handleException(e, ADBean::class.java))
            }
        }
    }

    /**
     * 获取首页ITEM数据
     * @param page 第几页
     * @param limit 每页几条
     */
    fun requestHomeItem(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val result =
                    httpRepository.service.homeAD(2, page, limit)
                homeItemData.postValue(result)
            } catch (e: Exception) {
                homeItemData.postValue(handleException(e, ADBean::class.java))
            }
        }
    }

    /**
     * 获取答疑Banner数据
     */
    fun requestTutorshipBanner() {
        // Uses the same single page of up to 100 entries as requestHomeBanner, with a different
        // first argument to homeAD.
        viewModelScope.launch {
            try {
                val result =
                    httpRepository.service.homeAD(3, 1, 100)
                tutorshipBannerData.postValue(result)
            } catch (e: Exception) {
                tutorshipBannerData.postValue(handleException(e, ADBean::class.java))
            }
        }
    }

    /**
     * 获取推荐问题列表
     * @param page 第几页
     * @param limit 每页几条
     */
    fun requestCommendQuList(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val result =
                    httpRepository.service.offlineCommendQuList(page, limit)
                commendQuListData.postValue(result)
            } catch (e: Exception) {
                commendQuListData.postValue(handleException(e, OfflineQuData::class.java))
            }
        }
    }

    /**
     * 获取指派问题列表
     * @param page 第几页
     * @param limit 每页几条
     */
    fun requestAssignQuList(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val result =
                    httpRepository.service.offlineAssignQuList(page, limit)
                assignQuListData.postValue(result)
            } catch (e: Exception) {
                assignQuListData.postValue(handleException(e, OfflineQuData::class.java))
            }
        }
    }

    /**
     * 退出
     */
    fun logout() {
        viewModelScope.launch {
            try {
                // The server logout runs after the IM logout completes, whether or not the IM call
                // succeeded, so observers always get a result.
                logoutIM()
                // The Boolean from logoutIM is ignored, so a failed IM logout does not stop the
                // server logout.
                val result = httpRepository.service.logout()
                // Local offline handling runs only when the server reports success; a failed
                // result is still posted so the UI can react.
                if (result.isSuccess()) {
                    httpRepository.offline()
                }
                logoutData.postValue(result)
            } catch (e: Exception) {
                logoutData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    fun getAppVersion() {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.appVersion()
                versionData.postValue(result)
            } catch (e: Exception) {
                versionData.postValue(handleException(e, AppVersionBean::class.java))
            }
        }
    }

    /**
     * Turns the callback-based SDK logout into a suspend call: onSuccess resumes with true, and
     * onError resumes with false. The error code and description are dropped.
     */
    private suspend fun logoutIM() : Boolean {
        return suspendCoroutine { continuation ->
            V2TIMManager.getInstance().logout(object : V2TIMCallback {
                override fun onSuccess() {
                    continuation.resume(true)
                }

                override fun onError(code: Int, desc: String?) {
                    continuation.resume(false)
                }
            })
        }
    }
}
