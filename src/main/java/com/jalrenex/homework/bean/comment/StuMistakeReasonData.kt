/*
 * Holds a student's error analysis for one homework, with its id, name and report link.
 */
package com.jalrenex.homework.bean.comment

/**
 * studentId is Any?, so callers must check its runtime type before use.
 */
data class StuMistakeReasonData(val errorAnalysis: String?,
                           val hwId: Int?,
                           val hwName: String?,
                           val reportUrl: String?,
                           val studentId: Any?,
                             val studentName:String?)
