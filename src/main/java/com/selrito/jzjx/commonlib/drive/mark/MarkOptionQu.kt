/*
 * Holds a question number with a nullable sheetDetailID and a mutable selection flag.
 */
package com.selrito.jzjx.commonlib.drive.mark

data class MarkOptionQu(
    val quNumber: String,
    val sheetDetailID: Int?,
    val isBlankQu: Boolean = false,
    var isSelected: Boolean = false,
)
