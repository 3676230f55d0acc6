/*
 * Holds four exam fields; each is nullable, so callers must null-check them.
 */
package com.selrito.jzjx.commonlib.data.server

data class Exam(
    val examDate: String?,
    val examName: String?,
    val examPaperId: Int?,
    val type: Int?
)
