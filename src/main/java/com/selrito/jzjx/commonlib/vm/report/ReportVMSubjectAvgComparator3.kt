/*
 * Sorts subject average items by ascending subjectId; items with equal subject ids compare as
 * equal.
 */
package com.selrito.jzjx.commonlib.vm.report

import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectAvgItem

class ReportVMSubjectAvgComparator3<T> : Comparator<ReportSubjectAvgItem> {
    override fun compare(a: ReportSubjectAvgItem, b: ReportSubjectAvgItem) = compareValues(a.subjectId, b.subjectId)
}
