/*
 * Declares an immutable data class holding one exam statistic's fields.
 */
package com.selrito.jzjx.commonlib.drive.home

import androidx.compose.ui.graphics.Color

/**
 * Fields without defaults, including the nullable score and campus, must be passed by callers;
 * Color.Unspecified means no statistic color was set.
 */
data class StatisticExamEntity(

    val mode: Int,

    val statID: Int,

    val examID: Int,

    /**
     * 排名时显示
     */
    val isDisplayRank: Boolean,
    val name: String,
    val grade: String,
    val examTypeName: String,
    val timeStamp: String,
    val time: String,
    val subjectNames: String = "",
    val statisticTypeName: String = "",
    val statisticColor: Color = Color.Unspecified,

    /**
     * 是否为临时考试
     */
    val isTemp: Boolean = false,
    val score: Double?,

    val campus: String?
)
