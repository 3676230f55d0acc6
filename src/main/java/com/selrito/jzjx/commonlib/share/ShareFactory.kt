/*
 * Picks a share target from params.type and runs it. Only the three WeChat scene constants map to
 * a target: a ShareWechat that is reused from shareSet once it has been created. Any other type,
 * or null params, gets onError with code -1 and nothing is shared.
 */
package com.selrito.jzjx.commonlib.share

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

object ShareFactory {
    private val shareSet = hashSetOf<IShare>()

    fun share(context: Context, params: ShareParams? = null, callback: IShareCallback? = null) {

        var share = when (params?.type) {
            SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite -> {
                shareSet.firstOrNull { it is ShareWechat } ?: ShareWechat()
            }
            else -> {
                null
            }
        }
        if (share == null) {
            callback?.onError(-1, "不支持该类型分享")
            return
        }
        shareSet.add(share)
        share.executeShare(context, params, callback)
    }


}
