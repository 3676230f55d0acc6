package com.jalrenex.lib.enums

import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * This holds mutable process-wide state shared across screens. Nothing here resets it.
 */
object LoginDef {

    /**
     * These login mode values start at 0, while the security modes start at 1.
     */
    const val MODE_ACCOUNT_PASSWORD = 0  // 登录方式: 账户密码（用户名或手机号+密码）
    const val MODE_PHONE = 1       // 登录方式: 手机验证码
    const val MODE_WECHAT = 2      // 登录方式:微信授权

    /** 帐号安全模式: 验证手机模式 */
    const val SECURITY_MODE_VERIFY = 1

    /** 帐号安全模式: 新用户设置手机号 */
    const val SECURITY_MODE_NEW = 2   // 新用户绑定手机号

    /** 帐号安全模式: 强制修改密码 */
    const val SECURITY_MODE_PASSWORD = 3   // 强制修改密码

    /** 帐号安全模式: 校验弱密码 */
    const val SECURITY_MODE_WEAK = 4   // 校验弱密码

    // 是否自动登录
    var isAutoLogin: Boolean = false
    /**
     * Zero is the same value as MODE_ACCOUNT_PASSWORD.
     */
    var mode: Int = 0
    var wechatResp: SendAuth.Resp? = null
    var isForcedPassword:Boolean = false
    var notification: String? = null
    var isLoginNotificationShowed: Boolean = false // 是否已经弹层过登录后公告了
}
