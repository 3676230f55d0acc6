/*
 * executeShare ignores params and at once reports onSuccess with code 0 and a fixed message.
 */
package com.selrito.jzjx.commonlib.share

import android.content.Context

class ShareQzone : AbstractShare() {
    override fun executeShare(context: Context, params: ShareParams?, callback: IShareCallback?) {
        callback?.onSuccess(0, "分享QQ空间")
    }
}
