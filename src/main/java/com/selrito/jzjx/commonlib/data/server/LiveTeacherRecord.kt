/*
 * Four non-null fields; implementing Serializable lets instances pass through Java serialization.
 */
package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

data class LiveTeacherRecord(
    val avatar: String,
    val description: String,
    val id: Int,
    val name: String
) : Serializable
