/*
 * executeShare runs the no-op base method, then always reports onError with code -1 and a fixed
 * message.
 */
package com.selrito.jzjx.commonlib.share

import android.content.Context

class ShareWeibo : AbstractShare() {
    override fun executeShare(context: Context, params: ShareParams?, callback: IShareCallback?) {
        super.executeShare(context, params, callback)
        callback?.onError(-1, "分享微博")
    }
}
