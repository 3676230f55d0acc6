/*
 * Wraps a status code, paged exam records and an untyped message.
 */
package com.selrito.jzjx.commonlib.data.server.exam

data class Conpari(
    val code: Int?,
    val data: ConpariData?,
    val msg: Any?
)
