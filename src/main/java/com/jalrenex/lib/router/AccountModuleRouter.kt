/*
 * Opens the bind-phone and edit-password screens through explicit Intents that name their activity
 * classes as strings. Each method does nothing for a null context and otherwise starts the screen
 * from that context.
 */
package com.jalrenex.lib.router

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 账户模块路由帮手
 */
object AccountModuleRouter {
    /**
     * 调用绑定手机页面
     * @param isWeakPassword 是否未通过弱密码检查：true->未通过，false->通过
     */
    fun bindPhone(context: Context?, isWeakPassword: Boolean) {
        context ?: return
        val bundle = Bundle()
        // The key isWeakPassword carries the flag; true means the weak-password check failed.
        bundle.putBoolean("isWeakPassword", isWeakPassword)

        val intent = Intent()
        // setClassName(Context, String) takes the package from the context, so the class must be
        // declared in this app, or startActivity throws ActivityNotFoundException.
        intent.setClassName(context, "com.selrito.jzjx.commonlib.ui.activity.account.bind.BindPhoneActivity")
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * 调用编辑密码页面
     */
    fun editPwdDirect(context: Context?) {
        context ?: return
        val intent = Intent()
        intent.setClassName(context, "com.selrito.jzjx.commonlib.ui.activity.account.edit.EditPasswordDirectActivity")
        context.startActivity(intent)
    }
}
