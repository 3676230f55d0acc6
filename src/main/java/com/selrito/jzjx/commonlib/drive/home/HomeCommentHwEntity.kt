/*
 * Immutable homework record whose text fields default to empty strings; only tutorialName may be
 * null.
 */
package com.selrito.jzjx.commonlib.drive.home

data class HomeCommentHwEntity(
    val mode: Int,
    val homeworkID: Int,
    val name: String = "",
    val subject: String = "",
    val grade: String = "",
    val scanTime: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val isStat: Boolean,
    val tutorialName: String?,
    val verifyStatus: Int
)
