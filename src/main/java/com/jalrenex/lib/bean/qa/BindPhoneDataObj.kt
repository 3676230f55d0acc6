/*
 * Pairs a phone string with a user id, either of which may be null.
 */
package com.jalrenex.lib.bean.qa

data class BindPhoneDataObj(
    val phone: String?,
    val userId: Int?
)
