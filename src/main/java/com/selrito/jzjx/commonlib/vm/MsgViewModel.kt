/*
 * Fetches message-center lists and single message details. Each request runs as a coroutine in
 * viewModelScope and posts either the response or the bean handleException builds from the
 * failure.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrito.jzjx.commonlib.data.server.MsgCenterBean
import com.selrito.jzjx.commonlib.data.server.MsgDetailBean
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.launch

class MsgViewModel(app: Application) : BaseViewModel(app) {

    val msgListData: MutableLiveData<MsgCenterBean> = MutableLiveData()
    val msgDetailData: MutableLiveData<MsgDetailBean> = MutableLiveData()

    fun requestMsgList(type: Int, page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.msgList(type, page, limit)
                // The same page is requested a second time as a raw string, which is only logged.
                // If either request throws, the catch posts handleException's bean instead of the
                // parsed list.
                val str = httpRepository.service.msgListStr(type, page, limit)
                LogUtil.i("MsgList", str)
                msgListData.postValue(data)
            } catch (e: Exception) {
                msgListData.postValue(
                    handleException(e, MsgCenterBean::class.java)
                )
            }
        }
    }

    /**
     * The type argument is passed along with the ID when asking for the detail.
     */
    fun requestMsgDetail(type: Int, id: Int) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.msgDetail(type, id)
                msgDetailData.postValue(data)
            } catch (e: Exception) {
                msgDetailData.postValue(
                    handleException(e, MsgDetailBean::class.java)
                )
            }
        }
    }
}
