/*
 * Splits unrecorded students into two nullable lists: late students and students with no scan.
 */
package com.jalrenex.homework.bean.comment

data class UnrecordedStudentDataV2(val lateStudentList: List<UnrecordedStudentStudentV2>?,
                                 val noScanStudentList: List<UnrecordedStudentStudentV2>?)
