/*
 * Groups report questions under one type and exposes the type's name and ID through
 * IHwkReportSection, falling back to "-" and -1 when they are null.
 */
package com.jalrenex.lib.bean.qa

data class HwkReportQu(
    val questionTypeId: Int?,
    val questionTypeName: String?,
    val questions: List<HwkReportQuItem>?
) : IHwkReportSection {
    override val sectionName: String get() {
        return questionTypeName ?: "-"
    }

    override val quTypeID: Int get() {
        return questionTypeId ?: -1
    }

    // Section header row
    override val sectionType: Int get() {
        return 0
    }
}
