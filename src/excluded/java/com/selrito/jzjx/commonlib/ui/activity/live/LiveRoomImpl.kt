/*
 * Keeps an optional live room reference and joins an instant-messaging group by ID, turning the IM
 * SDK's callback into a suspending call. The returned pair holds a success flag and an optional
 * error description.
 */
package com.selrito.jzjx.commonlib.ui.activity.live

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LiveRoomImpl {

    private var iLiveRoom: ILiveRoom? = null
    private val tiwCallback = object : WhiteboardCallback() {}

    fun setLiveRoom(liveRoom: ILiveRoom) {
        iLiveRoom = liveRoom
    }

    fun initTiw() {

    }

    suspend fun joinIMGroup(
        roomID: String,
    ): Pair<Boolean, String?> {
        // Suspends until the SDK calls back; each callback resumes exactly once.
        return suspendCoroutine { continuation ->
            V2TIMManager.getInstance()
                .joinGroup(roomID, "", object : V2TIMCallback {
                    override fun onSuccess() {
                        continuation.resume(Pair(true, null))
                    }

                    // The description is returned even when code 10013 counts as success.
                    override fun onError(code: Int, desc: String) {
                        // 10013：已是群成员，视为加入成功
                        continuation.resume(Pair(code == 10013, desc))
                    }
                })
        }
    }
}
