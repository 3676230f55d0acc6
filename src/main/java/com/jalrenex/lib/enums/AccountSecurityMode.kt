/*
 * Integer codes for the two account security modes: binding or verifying a phone.
 */
package com.jalrenex.lib.enums

/**
 * 账号安全模式定义
 */
object AccountSecurityMode {
    const val BIND_PHONE = 1       // 绑定手机号
    const val VERIFY_PHONE = 2     // 校验手机号
}
