package com.selrito.jzjx.commonlib.ui.activity.account.bind

/**
 * Route names shared by the bind-phone navigation graph; each destination must be registered under
 * the same string.
 */
object BindPhoneRoute {
    const val NAV_UNBIND_PHONE = "unbind_phone"
    const val NAV_IS_BIND_PHONE = "is_bind_phone"
    const val NAV_VERIFY_OLD = "verify_old"
    const val NAV_VERIFY_NEW_SMS = "verify_new_sms"
    const val NAV_NEW_PHONE = "new_phone"

    const val UnBindPhone = "unbind_phone"
    const val IsBindPhone = "is_bind_phone"
    const val VerifyOldPhone = "verify_old"
    const val BindNewPhone = "new_phone"
    const val VerifyNewPhone = "verify_new_sms"
}
