/*
 * Pairs a type code with a title string.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalTitleData(val type: Int, val title: String)
