// Stand-in for the legacy TUIKit: logs in to IM through the IM SDK (V2TIMManager) that is on the classpath.
package com.tencent.qcloud.tim.uikit

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

object TUIKit {
    fun login(userId: String?, userSig: String?, callBack: IUIKitCallBack?) {
        V2TIMManager.getInstance().login(userId, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                callBack?.onSuccess(null)
            }

            override fun onError(code: Int, desc: String?) {
                callBack?.onError("TUIKit", code, desc)
            }
        })
    }
}
