/*
 * Extends BaseData with one nullable CompositePdfData payload, so data may be null.
 */
package com.jalrenex.homework.bean.composite

import com.jalrenex.lib.bean.BaseData

data class CompositePdfBean(
    val data: CompositePdfData?
) : BaseData()
