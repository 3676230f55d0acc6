/*
 * Mutable lesson entry; a no-argument instance has order -1 and empty name and times.
 */
package com.selrito.jzjx.commonlib.data.local

data class LiveClsCreateLesson(
    var order: Int = -1,
    var name: String = "",
    var startTime: String = "",
    var endTime: String = ""
)
