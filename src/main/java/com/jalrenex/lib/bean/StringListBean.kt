/*
 * Extends BaseData with a single nullable list of strings named data.
 */
package com.jalrenex.lib.bean

data class StringListBean(
    val data: List<String>?
) : BaseData()
