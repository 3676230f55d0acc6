/*
 * Opens the message list and message detail screens through explicit Intents that name their
 * activity classes as strings. Both methods skip a null context and pass the message mode as an
 * Int extra.
 */
package com.jalrenex.lib.router

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 消息模块路由帮手
 */
object MessageRouter {
    /**
     * 调用消息列表
     * @param type 消息模式
     */
    fun startMessageList(context: Context?, type: Int) {
        context ?: return
        val bundle = Bundle()
        // The type parameter is stored under the key mode, not type.
        bundle.putInt("mode", type)

        val intent = Intent()
        intent.setClassName(context, "com.selrito.jzjx.commonlib.ui.message.MsgListActivity")
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * 调用消息详情页
     * @param type 消息模式
     * @param id 消息ID
     */
    fun startMessageDetail(context: Context?, type: Int, id: Int) {
        context ?: return
        val bundle = Bundle()
        bundle.putInt("mode", type)
        // The detail screen also gets the message ID under msgID, alongside mode.
        bundle.putInt("msgID", id)

        val intent = Intent()
        // The class name is resolved inside the context's own package.
        intent.setClassName(context, "com.selrito.jzjx.commonlib.ui.message.MsgDetailActivity")
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
