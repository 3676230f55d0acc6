/*
 * Declares Retrofit endpoints for the single-student report. Two calls return StuReportBean: the
 * teacher call adds an optional studentId, and the student call leaves it out and uses another
 * path. The rank and hierarchy calls name the stat query statId, not id, and nceeHierarchy needs a
 * non-null student id.
 */
package com.jalrenex.report.api.stu

import com.jalrenex.report.bean.newncee.stu.HistorySchoolRankBean
import com.jalrenex.report.bean.normal.stu.StuNceeHierarchyBean
import com.jalrenex.report.bean.normal.stu.StuReportBean

import retrofit2.http.GET
import retrofit2.http.Query

interface ApiStu {
    /**
     * A null classType or stuID is dropped from the query.
     */
    @GET("/report/statappstudentreport/get/details/v2")
    suspend fun stuReportDetailForTch(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("classType") classType: Int?,
        @Query("studentId") stuID: Int?
    ): StuReportBean

    /**
     * 获取单科成绩汇总
     */
    @GET("/exam/scorelevel/get/details/v2")
    suspend fun stuReportDetailForStu(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("classType") classType: Int?
    ): StuReportBean

    /**
     * 获取最近科目的排名变化情况
     */
    @GET("/report/statappstudentreport/schoolrank")
    suspend fun stuReportRecentSchoolRank(
        @Query("statId") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("classType") classType: Int?,
        @Query("studentId") stuID: Int?
    ): HistorySchoolRankBean

    /**
     * 获取校内、区域 及超越比例能力分布
     */
    @GET("/report/statgaokaolevel/studentLevelPosition")
    suspend fun nceeHierarchy(
        @Query("statId") statID: Int,
        @Query("studentId") stuID: Int
    ): StuNceeHierarchyBean
}
