/*
 * Shares text, a webpage or a file to WeChat through the Open SDK, taking the message content from
 * the ShareParams subtype and the target scene from params.type. executeShare rejects a
 * non-AppCompatActivity context or null params with onError(-1). It then creates an IWXAPI for
 * Constants.WXAppID and rejects the call when WeChat is not installed. Otherwise it fills one
 * WXMediaMessage, wraps it in a SendMessageToWX.Req, hands it to sendReq and then reports
 * onSuccess(0). The api field is replaced on every call.
 */
package com.selrito.jzjx.commonlib.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.Constants

class ShareWechat : AbstractShare() {

    private var api: IWXAPI? = null

    override fun executeShare(context: Context, params: ShareParams?, callback: IShareCallback?) {
        super.executeShare(context, params, callback)
        if (context !is AppCompatActivity) {
            callback?.onError(-1, "Context类型不正确")
        } else {
            if (params == null) {
                callback?.onError(-1, "微信分享参数为空")
            } else {
                api = WXAPIFactory.createWXAPI(context, Constants.WXAppID)
                if (api != null && !api!!.isWXAppInstalled) {
                    callback?.onError(-1, "")
                } else {
                    val msg = WXMediaMessage()
                    // Every branch sets msg.mediaObject, so the request always carries a media
                    // object.
                    when (params) {
                        is ShareParams.TextParams -> {
                            val wxTextObject = WXTextObject()
                            wxTextObject.text = params.content
                            msg.mediaObject = wxTextObject
                        }
                        is ShareParams.WebParams -> {
                            val webpageObject = WXWebpageObject()
                            webpageObject.webpageUrl = params.url
                            msg.mediaObject = webpageObject
                            msg.title = params.title
                            msg.description = params.desc
                            // The thumbnail is the teacher logo when ClientUtil.isTeacher() is
                            // true and the student logo otherwise; it is converted to bytes for
                            // thumbData.
                            val thumb: Bitmap = BitmapFactory.decodeResource(
                                context.resources,
                                if (ClientUtil.isTeacher()) R.drawable.logo_tch else R.drawable.logo_stu
                            )
                            msg.thumbData = ImageUtils.bitmap2Bytes(thumb)
                        }
                        is ShareParams.FileParams -> {
                            val fileObject = WXFileObject()
                            // params.file must be non-null here; a null file throws
                            // NullPointerException at !! before anything is sent.
                            fileObject.fileData = FileIOUtils.readFile2BytesByStream(params.file!!)
                            fileObject.filePath = params.file?.path
                            msg.title = params.title
                            msg.mediaObject = fileObject
                        }
                        else -> {
                            //默认无分享内容
                            val wxTextObject = WXTextObject()
                            wxTextObject.text = "没有分享内容"
                            msg.mediaObject = wxTextObject
                        }
                    }
                    val req = SendMessageToWX.Req()
                    req.transaction = "对应该请求的事务 ID，通常由 Req 发起，回复 Resp 时应填入对应事务 ID"
                    req.message = msg
                    // params.type must be non-null here; ShareFactory routes to this class only
                    // when type matched a WeChat scene constant, so the !! holds on that path.
                    req.scene = params.type!!
                    api?.sendReq(req)
                    // Reported through onSuccess with code 0 once the request has been handed to the
                    // SDK.
                    callback?.onSuccess(0, "分享微信好友")
                }
            }
        }
    }
}
