/*
 * Holds one student's answer record for composite answer statistics; every field is nullable, so
 * readers must handle absent values.
 */
package com.jalrenex.lib.bean.homework

 /**
  * isFillBlank and studentAnswer are typed Any?, so callers must check their runtime type before
  * use.
  */
 data class CompositeAnswerStatisticStudent(
   val actualScore: Double?,
   val answerSheetUrl: String?,
   val name: String?,
   val paperAnswerSheetUrl: String?,
   val studentId: Int?,
   val hwRecordId: Long?,
   val hwRecordStudentId: Int?,
   val isFillBlank: Any?,
   val optionCount: Int?,
   val recognitionStatus: Int?,
   val selectType: Int?,
   val studentAnswer: Any?,
)
