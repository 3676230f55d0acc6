/*
 * Builds the filter and paging query for the exam report list, with Gson renaming fields to the
 * server's keys.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.google.gson.annotations.SerializedName

/**
 * Only page and limit are required, sent as current and size; every filter defaults to null.
 */
data class ReportExamListParams(
    @SerializedName("examLevel")
    val levelID: Int? = null,
    @SerializedName("examSubjectId")
    val subjectID: Int? = null,
    val examMode: Int? = null,
    val examType: Int? = null,
    val examName: String? = null,
    @SerializedName("examYear")
    val year: Int? = null,
    val roleType: Int? = null,
    @SerializedName("current")
    val page: Int,
    @SerializedName("size")
    val limit: Int,
)
