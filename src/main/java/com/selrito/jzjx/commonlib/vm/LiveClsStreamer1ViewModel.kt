/*
 * Keeps the state for one live class screen: IM credentials copied from the stored user when the
 * view model is built, a room number set later, and LiveData holders that other code posts to and
 * observers read.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalrenex.lib.storage.UserPreferences
import com.selrito.jzjx.commonlib.data.local.LiveClsMemberData
import com.selrito.jzjx.commonlib.data.server.TiwTranscodeBean

class LiveClsStreamer1ViewModel(app: Application) : AbstractViewModel(app) {

    companion object {
        private const val TAG = "LiveClsStreamerTAG"
    }

    /**
     * Read once at construction, so the stored user info must already exist or the !! throws; a
     * missing ID or signature becomes an empty string.
     */
    var imUserID: String = UserPreferences.instance().userInfo!!.imUserId.orEmpty()
    var imUserSig: String = UserPreferences.instance().userInfo!!.userSig.orEmpty()
    /**
     * Stays 0 until a room is assigned.
     */
    var roomID: Int = 0

    val initLiveClassData = MutableLiveData<Pair<Boolean, String>>()

    val tiwTranscodeData = MutableLiveData<TiwTranscodeBean>()

    /**
     * @param first -1,更新心跳数据
     * @param first 否则，更新图片地址：first：0-图片，1-课本，second:图片url
     */
    val tiwUploadImgData = MutableLiveData<Pair<Int, String>>()

    /**
     * 获取群组成员信息
     *
     */
    val groupMemberData = MutableLiveData<List<LiveClsMemberData>>()
}
