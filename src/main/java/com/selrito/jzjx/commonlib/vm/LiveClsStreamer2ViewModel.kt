/*
 * Keeps a smaller set of live class state: IM credentials copied from the stored user at
 * construction, a settable room number, and two LiveData holders for observers.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalrenex.lib.storage.UserPreferences
import com.selrito.jzjx.commonlib.data.local.LiveClsMemberData

class LiveClsStreamer2ViewModel(app: Application) : AbstractViewModel(app) {

    companion object {
        private const val TAG = "LiveClsStreamerTAG"
    }

    /**
     * Needs stored user info before construction, or the !! throws; missing fields become empty
     * strings.
     */
    var imUserID: String = UserPreferences.instance().userInfo!!.imUserId.orEmpty()
    var imUserSig: String = UserPreferences.instance().userInfo!!.userSig.orEmpty()
    /**
     * Stays 0 until assigned.
     */
    var roomID: Int = 0

    val initLiveClassData = MutableLiveData<Pair<Boolean, String>>()

    /**
     * 获取群组成员信息
     *
     */
    val groupMemberData = MutableLiveData<List<LiveClsMemberData>>()
}
