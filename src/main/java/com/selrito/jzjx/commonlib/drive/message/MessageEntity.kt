/*
 * Immutable message record; every field has a default, with type set to -1.
 */
package com.selrito.jzjx.commonlib.drive.message

data class MessageEntity(
    val type: Int =  -1,
    val count: Int = 0,
    val icon: Int = 0,
    val title: String = "",
    val desc: String = "",
    val time:String = ""
)
