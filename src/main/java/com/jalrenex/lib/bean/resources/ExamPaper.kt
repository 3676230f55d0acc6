/*
 * Holds one exam paper record as a plain read-only value, with identifiers, school and location
 * text, file paths, counters, a score and many integer status fields, and no logic of its own.
 */
package com.jalrenex.lib.bean.resources

/**
 * Being a data class, equals, hashCode, toString, copy and componentN cover every constructor
 * property. Each property is a non-null val, so every one needs a value at construction. The
 * Any-typed ones take any non-null object, so callers must check the type before use.
 */
data class ExamPaper(
    val anwserSheetId: Int,//答题卡id
    val city: String,
    val collectionTime: String,
    val countFav: Int,//关注人数
    val countQues: Int,
    val countView: Int,//浏览数
    val countWeek: Any,
    val createTime: String,
    val cutStatus: Int,
    val delFlag: String,
    val district: String,
    val examDate: Any,
    val examId: Int,
    val filePath: String,
    val htmlUrl: String,
    val id: Int,
    val isSystem: Int,
    val isWeb: Int,
    val knowledgeStatus: Int,
    val level: Int,
    val name: String,//名称
    val province: String,
    val relationCreateTime: Any,
    val relationId: Any,
    val relationType: Any,
    val resGradeId: Int,
    val resultPath: String,
    val schoolId: Int,
    val schoolLevel: Int,
    val schoolName: String,
    val score: Double,
    val status: Int,
    val statusAnswer: Int,
    val statusAutoMatch: Int,
    val statusConvert: Int,
    val statusPublishSchool: Int,
    val statusPublishStudent: Int,
    val statusPublishTeacher: Int,
    val statusReplace: Int,
    val statusReview: Int,
    val statusReviewAssaign: Int,
    val statusReviewControl: Int,
    val statusScan: Int,
    val statusScore: Int,
    val statusStatistic: Int,
    val statusStep: Int,
    val statusTrainingAudit: Int,
    val subjectId: Int,
    val templatePath: String,
    val trainingCount: Int,
    val type: Int,
    val updateTime: String,
    val uploadStatus: Int,
    val userId: Int,
    val year: Int,
    val zipPath: Any
)
