/*
 * Holds one student's score, id, name, weakSubjects text and three ranks, all nullable.
 */
package com.jalrenex.report.bean

@Suppress("ALL")
data class WeakSubjectStu(
	val score: Double?,
	val studentId: Int?,
	val studentName: String?,
	val weakSubjects: String?,
	val classRank: Int?,
	val schoolRank: Int?,
	val rankUnion: Int?
)
