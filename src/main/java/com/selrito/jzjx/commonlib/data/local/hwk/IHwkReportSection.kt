/*
 * One report section; only sectionType and quTypeID have no default, so implementers must supply
 * them.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

interface IHwkReportSection {
    val quOrder: Int get() = -1
    val sectionType: Int
    val sectionName: String? get() = null
    val quTypeID: Int
    val quScore: Double get() = -1.0
    val stuScore: Double get() = -1.0
}
