/*
 * Not a data class, so equality is identity; only isFinished is mutable, defaulting false.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

class LocalHwkStuDetail(
    val sectionType: Int,
    val hwkType: Int,
    val title: String,
    val order: Int,
    var isFinished: Boolean = false
) {
}
