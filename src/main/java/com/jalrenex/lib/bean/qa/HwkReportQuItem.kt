/*
 * Represents one question row as an IHwkReportSection, passing its order, scores and type ID
 * straight through the interface properties; none of these fields is nullable, so no fallbacks are
 * needed, and Serializable allows Java serialization.
 */
package com.jalrenex.lib.bean.qa

import java.io.Serializable

data class HwkReportQuItem(
    val questionOrder: Int,
    val questionScore: Double,
    val questionTypeId: Int,
    val studentScore: Double
) : IHwkReportSection, Serializable {
    override val quTypeID: Int get() {
        return questionTypeId
    }

    override val quOrder: Int get() {
        return questionOrder
    }

    override val quScore: Double get() {
        return questionScore
    }

    override val stuScore: Double get() {
        return studentScore
    }

    // Question row within a section
    override val sectionType: Int get() {
        return 1
    }
}
