/*
 * Holds state for a homework-correction screen. Each request method launches a coroutine in
 * viewModelScope, calls ApiQaManager and posts the result to its own LiveData for the UI to
 * observe. postValue is used so observers get the result on the main thread, whichever thread the
 * call finishes on.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.bean.qa.HwkStartCorrectBean
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.util.ClientUtil

import kotlinx.coroutines.launch

class HwkCheckViewModel(app: Application) : BaseViewModel(app) {
    val hwkPreCheckData = MutableLiveData<HwkCommitBean>()
    val hwkStartCheckData = MutableLiveData<HwkStartCorrectBean>()
    /**
     * Pairs the caller's behavior code with the commit response so one observer can tell which
     * action the result belongs to. The BaseData may be null.
     */
    val hwkCommitCorrectData = MutableLiveData<Pair<Int, BaseData?>>()

    fun requestPublishDetail(id: Int) {
        viewModelScope.launch {
            val bean = ApiQaManager.hwkCommitDetail(id)
            hwkPreCheckData.postValue(bean)
            if (ClientUtil.isDebug()) Log.i(TAG, "requestPublishDetail")
        }
    }

    fun requestStartCheck(id: Int, order: Int, studentID: Int) {
        viewModelScope.launch {
            val bean = ApiQaManager.hwkStartCorrect(id, order)
            hwkStartCheckData.postValue(bean)
            if (ClientUtil.isDebug()) Log.i(TAG, "requestStartCheck")
        }
    }

    fun commitCorrect(behavior: Int, correctID: Int, score: Double) {
        viewModelScope.launch {
            val data = ApiQaManager.hwkCommitCorrect(correctID, score)
            // behavior is not sent to the server; it is only echoed back in the pair.
            hwkCommitCorrectData.postValue(behavior to data)
        }
    }

    companion object {
        const val TAG = "HwkPreCheckVM"
    }
}
