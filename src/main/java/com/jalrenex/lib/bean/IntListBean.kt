/*
 * Adds a nullable list of integers on top of BaseData.
 */
package com.jalrenex.lib.bean

data class IntListBean(
    val data: List<Int>?
) : BaseData()
