/*
 * Same as the whole variant: calls genObjectiveTable for the given student.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.StuHomeworkCmtDetailStudent

internal fun StuHomeworkCmtDetailVM.genWrongObjectiveTable(
    student: StuHomeworkCmtDetailStudent
) {
    this.genObjectiveTable(student)
}
