/*
 * Immutable record of one recent homework, holding its ids, subject, class, time fields, a rate
 * with its title, and labels.
 */
package com.selrito.jzjx.commonlib.drive.home

import com.jalrenex.lib.enums.Subject

/**
 * Times and the rate are kept as strings, unparsed; only subject and tutorialName may be null.
 */
data class HomeRecentHomeworkEntity(
    val homeworkID: Int, val homeworkCode: String, val groupID: Int, val subject: Subject?,
    val subjectName: String, val grade: String,
    val name: String,
    val classNum: String,
    val scanTime: String, //最近扫描时间
    val startTime: String, //开始时间
    val endTime: String, //截止时间
    val startTimestamp: String, //作答开始时间
    val endTimestamp: String, //作答结束时间
    val rateTitle: String, val rate: String, val vacation: Int,
    val recognitionLabel: String,
    val tutorialName: String?,
)
