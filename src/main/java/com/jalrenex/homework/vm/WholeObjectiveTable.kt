/*
 * Fills a student's objective table by delegating entirely to genObjectiveTable, unchanged.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.StuHomeworkCmtDetailStudent

internal fun StuHomeworkCmtDetailVM.genWholeObjectiveTable(
    student: StuHomeworkCmtDetailStudent
) {
    this.genObjectiveTable(student)
}
