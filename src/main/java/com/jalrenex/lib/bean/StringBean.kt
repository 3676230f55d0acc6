/*
 * Extends BaseData with a single nullable string field named data.
 */
package com.jalrenex.lib.bean

data class StringBean(
    val data: String?
) : BaseData()
