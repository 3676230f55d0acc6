/*
 * Element of the MuteMemberBean data list, pairing a member account with its ShuttedUntil Long.
 */
package com.selrito.jzjx.commonlib.data.server

data class MuteMemberItem(
    val Member_Account: String,
    val ShuttedUntil: Long
)
