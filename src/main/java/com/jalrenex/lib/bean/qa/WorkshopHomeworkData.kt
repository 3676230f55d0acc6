/*
 * Carries one homework record and the classes it covers as immutable values.
 */
package com.jalrenex.lib.bean.qa

/**
 * Every property, the class list included, is nullable, so callers must check for null before
 * using any of them.
 */
data class WorkshopHomeworkData(
    val scanTime: String?,
    val beginTime: String?,
    val classNums: String?,
    val classes: List<WorkshopHomeworkClass>?,
    val code: String?,
    val endTime: String?,
    val homeworkName: String?,
    val hwId: Int?,
    val level: Int?,
    val scoreMode: Int?,
    val subjectId: Int?,
    val subjectName: String?,
    val tutorialName: String?,
    val year: Int?,
    val isAutoScore: Int?,
    val verifyStatus: Int?
)
