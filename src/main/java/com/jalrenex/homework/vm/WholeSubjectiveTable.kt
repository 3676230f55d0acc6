/*
 * Fills a student's subjective table by delegating entirely to genSubjectiveTable, unchanged.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.StuHomeworkCmtDetailStudent

internal fun StuHomeworkCmtDetailVM.genWholeSubjectiveTable(
    student: StuHomeworkCmtDetailStudent
) {
    this.genSubjectiveTable(student)
}
