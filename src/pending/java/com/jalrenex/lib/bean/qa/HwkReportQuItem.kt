package com.jalrenex.lib.bean.qa

import java.io.Serializable

/**
 * Serializable, so an item can be put in a Bundle or Intent extra.
 */
data class HwkReportQuItem(
    val questionOrder: Int,
    val questionScore: Double,
    val questionTypeId: Int,
    val studentScore: Double
) : IHwkReportSection, Serializable {
    override fun getQuTypeID(): Int {
        return questionTypeId
    }

    override fun getQuOrder(): Int {
        return questionOrder
    }

    override fun getQuScore(): Double {
        return questionScore
    }

    override fun getStuScore(): Double {
        return studentScore
    }

    // Question row within a section
    override fun getSectionType(): Int {
        // Type 1 marks a question row, while section headers return 0.
        return 1
    }
}
