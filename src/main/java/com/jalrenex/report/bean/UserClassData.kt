/*
 * Holds two nullable lists of class-number strings, classNumList and classNumTeachList.
 */
package com.jalrenex.report.bean

@Suppress("ALL")
data class UserClassData(
	val classNumList: List<String>?,
	val classNumTeachList: List<String>?
)
