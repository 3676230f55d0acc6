/*
 * Holds one homework row for report lists: ids, subject, class, timing, counts and progress, with
 * subject, teacher and tutorial nullable.
 */
package com.jalrenex.report.entity.homework

import com.jalrenex.lib.enums.Subject
import kotlin.random.Random

/**
 * An omitted uid takes a random Int, so otherwise identical rows differ in equals and hashCode,
 * while copy keeps the uid.
 */
data class HomeworkListEntity(
    val uid: Int = Random.nextInt(),
    val homeworkID: Int,
    val groupID: Int,
    val homeworkCode: String,
    val subject: Subject?,
    val subjectName: String,
    val grade: String,
    val name: String,
    val teacherName: String?,
    val classNum: String,
    val scanTime: String,
    val startTime: String,
    val endTime: String,
    val readCount: Int,
    val workload: Int,
    val progress: Float,
    val isAi: Boolean,
    val vacation: Int,
    val isWhole: Boolean,
    val tutorialName: String?,
    val verifyStatus: Int,
    val aiRate: String
)
