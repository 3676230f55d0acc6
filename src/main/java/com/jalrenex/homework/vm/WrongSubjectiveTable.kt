/*
 * Same as the whole variant: calls genSubjectiveTable for the given student.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.StuHomeworkCmtDetailStudent

internal fun StuHomeworkCmtDetailVM.genWrongSubjectiveTable(
    student: StuHomeworkCmtDetailStudent
) {
    this.genSubjectiveTable(student)
}
