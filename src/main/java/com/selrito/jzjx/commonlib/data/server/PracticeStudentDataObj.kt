/*
 * Groups a practice's students into four lists: submitted, to submit, to correct, and corrected.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeStudentDataObj(
        val submittedStudents: List<PracticeStudent>,
        val toSubmitStudents: List<PracticeStudent>,
        val toCorrectStudents: List<PracticeStudent>,
        val correctedStudents: List<PracticeStudent>
)
