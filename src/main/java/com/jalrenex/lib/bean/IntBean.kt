/*
 * Response holder extending BaseData whose data is a nullable Int.
 */
package com.jalrenex.lib.bean

data class IntBean(
    val data: Int?
) : BaseData()
