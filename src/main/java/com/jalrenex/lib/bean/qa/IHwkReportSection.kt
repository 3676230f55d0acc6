/*
 * Describes one section of a homework report by type, name, question type, order and scores.
 */
package com.jalrenex.lib.bean.qa

/**
 * Only sectionType and quTypeID must be implemented; the others default to null or -1.
 */
interface IHwkReportSection {

    val sectionType :Int
    val sectionName: String?
        get() = null
    val quTypeID: Int
    val quOrder: Int
        get() = -1
    val quScore: Double
        get() = -1.0
    val stuScore: Double
        get() = -1.0
}
