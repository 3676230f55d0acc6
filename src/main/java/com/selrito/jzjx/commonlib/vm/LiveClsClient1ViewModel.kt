/*
 * Holds live-class screen state: LiveData with setup success and class type, LiveData of group
 * members, a room ID, and the IM user ID and signature read from stored user info at construction.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jalrenex.lib.storage.UserPreferences
import com.selrito.jzjx.commonlib.data.local.LiveClsMemberData

class LiveClsClient1ViewModel(app: Application) : AbstractViewModel(app) {

    companion object{
        private const val TAG = "WhiteboardLiveClass"
    }

    var roomID = 0

    /**
     * 初始化直播课堂数据
     * first 是否成功 second 课堂类型
     */
    val initLiveClassData: MutableLiveData<Pair<Boolean,String>> = MutableLiveData()

    /**
     * 群成员列表数据
     */
    val groupMemberData: MutableLiveData<List<LiveClsMemberData>> = MutableLiveData()

    /**
     * 登陆账号ID
     */
    var imUserID: String = UserPreferences.instance().userInfo!!.imUserId.orEmpty()

    /**
     * 登陆账号UserSig
     */
    var imUserSig: String = UserPreferences.instance().userInfo!!.userSig.orEmpty()
}
