/*
 * Holds a type id, a name and a count, with its own mutable id list.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

data class HwkQuCountData(
    val typeID:Int,
    val name:String,
    val count:Int,
    val ids:MutableList<Int> = mutableListOf(),
)
