/*
 * Loads homework questions and question types from the network, and posts each result to LiveData
 * for observers. If a request fails, it posts the bean that handleException builds instead. Each
 * request is a coroutine in viewModelScope, so it is cancelled when the ViewModel is cleared.
 * postValue lets those coroutines hand results over from any thread. requestHwkType also fills the
 * shared HwkCache type list, but only while that list is empty.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.selrito.jzjx.commonlib.data.local.IHwkQuParam
import com.selrito.jzjx.commonlib.data.server.HwkAssignQuBean
import com.selrito.jzjx.commonlib.data.server.HwkQuTypeBean
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.launch

class HwkAssignQuViewModel(app: Application) : BaseViewModel(app) {

    companion object {
        private const val TAG = "HwkQuViewModel"
    }

    val hwkQuData: MutableLiveData<HwkAssignQuBean> = MutableLiveData()
    val hwkQuTypeData: MutableLiveData<HwkQuTypeBean> = MutableLiveData()

    private var flagCopyWeb = true

    fun requestHwkQu(
        node: IHwkQuParam,
        type: String,
        difficulty: String,
        isUsed: Int,
        stuID: String? = null,
        page: Int,
        limit: Int = 10,
    ) {
        LogUtil.d(TAG, "HwkQu ->page ${node.quJyeooID}")
        // Each call starts its own coroutine, so quick repeated calls can finish out of order, and
        // the last one to finish sets hwkQuData.
        viewModelScope.launch {
            try {
                flagCopyWeb = false
                LogUtil.i("QuStu", "studentID $stuID")
                // A null or blank ID such as "" takes the first branch, which sends jyeooID as
                // null. Any other value is passed through, and the !! cannot throw because
                // isNullOrBlank already ruled out null.
                val data = if ((node.quJyeooID.isNullOrBlank())) {
                    ApiLibResourceImpl.hwkExamQu(
                        levelID = node.quLevelID,
                        subjectID = node.quSubjectID,
                        chapterNum = node.quPointNumber,
                        jyeooID = null,
                        typeName = type,
                        difficulty = difficulty,
                        isUsed = isUsed,
                        stuID = stuID,
                        page = page,
                        limit = limit,
                    )
                } else {
                    ApiLibResourceImpl.hwkExamQu(
                        levelID = node.quLevelID,
                        subjectID = node.quSubjectID,
                        chapterNum = node.quPointNumber,
                        jyeooID = node.quJyeooID!!,
                        typeName = type,
                        difficulty = difficulty,
                        isUsed = isUsed,
                        stuID = stuID,
                        page = page,
                        limit = limit,
                    )
                }

                hwkQuData.postValue(data)
            } catch (e: Exception) {
                // Observers get a bean for both success and failure, so they must tell the two
                // apart from the bean's contents.
                hwkQuData.postValue(
                    handleException(e, HwkAssignQuBean::class.java)
                )
            }
        }
    }

    fun requestHwkType(levelID: Int, subjectID: Int) {
        viewModelScope.launch {
            try {
                val data = ApiLibResourceImpl.hwkQuType(levelID, subjectID)
                // Only the first successful response fills the cache. Later calls, even for
                // another level or subject, leave it unchanged while still posting their own data.
                if (HwkCache.quTypeList.isEmpty()) HwkCache.quTypeList.addAll(data.data)
                hwkQuTypeData.postValue(data)
            } catch (e: Exception) {
                hwkQuTypeData.postValue(
                    handleException(e, HwkQuTypeBean::class.java)
                )
            }
        }
    }

}
