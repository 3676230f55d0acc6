/*
 * Groups WeakSubjectStu entries in two separate nullable lists under an onlineId and onlineName.
 */
package com.jalrenex.report.bean

@Suppress("ALL")
data class WeakSubjectData(
	val list: List<WeakSubjectStu>?,
	val onlineId: Int?,

	val onlineName: String?,
	val studentList: List<WeakSubjectStu>?
)
