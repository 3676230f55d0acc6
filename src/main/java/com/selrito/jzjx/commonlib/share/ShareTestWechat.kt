/*
 * Sends a fixed WeChat webpage message to the chat scene and ignores params. executeShare requires
 * an AppCompatActivity context and creates an IWXAPI with Constants.WXAppID. It reports
 * onError(-1, "") if the context is the wrong type or WeChat is not installed. Otherwise it builds
 * a WXWebpageObject with a preset URL, title and description, adds a thumbnail from the launcher
 * icon and hands the request to sendReq. No success callback is made, and initShare and
 * destroyShare do nothing.
 */
package com.selrito.jzjx.commonlib.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ImageUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.Constants

class ShareTestWechat : IShare {


    private var api: IWXAPI? = null

    override fun initShare(context: Context, params: ShareParams?) {

    }

    override fun executeShare(context: Context, params: ShareParams?, callback: IShareCallback?) {
        if (context !is AppCompatActivity) {
            callback?.onError(-1, "")
        } else {
            api = WXAPIFactory.createWXAPI(context, Constants.WXAppID)
            // If api is null the installed check is skipped and the later api?.sendReq call does
            // nothing.
            if (api != null && !api!!.isWXAppInstalled) {
                callback?.onError(-1, "")
            } else {
                val wxWebpageObject = WXWebpageObject()
                wxWebpageObject.webpageUrl = "网页Url"

                val msg = WXMediaMessage()
                msg.mediaObject = wxWebpageObject
                msg.title = "网页标题"
                msg.description = "网页描述"
                val thumb: Bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_android_launcher
                )
                msg.thumbData = ImageUtils.bitmap2Bytes(thumb)

                val req: SendMessageToWX.Req = SendMessageToWX.Req()
                req.transaction = "testshare"
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                api?.sendReq(req)
            }
        }
    }

    override fun destroyShare(context: Context, params: ShareParams?) {

    }
}
