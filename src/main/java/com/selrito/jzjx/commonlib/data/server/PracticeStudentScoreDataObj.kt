/*
 * One student's answer text and score, along with their studentId and name.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeStudentScoreDataObj(
        val answer: String,
        val score: Double,
        val studentId: Int,
        val studentName: String)
