/*
 * Groups two name strings, an exam date string and a nullable list of ScoreGeneralItem.
 */
package com.jalrenex.report.bean.newncee.stu

data class ScoreGeneralData(
        val compareName: String?,
        val examDate: String?,
        val list:  List<ScoreGeneralItem>?,
        val studentName: String?)
