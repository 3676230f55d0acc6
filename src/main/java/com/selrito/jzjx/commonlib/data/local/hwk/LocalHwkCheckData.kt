/*
 * One image entry whose rotation degree, selection and size can change after creation.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

data class LocalHwkCheckData(
    val imgUrl: String,
    var degree: Int = 0,
    var isSelected: Boolean = false,
    var width: Int = 0,
    var height: Int = 0
)
