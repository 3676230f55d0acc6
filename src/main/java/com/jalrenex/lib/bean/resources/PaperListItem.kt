/*
 * Serializable data record for one paper in a resource list, holding its counters, status codes,
 * file paths and school and location fields, and exposing a few of them through the IHwkQuParam
 * properties. Most interface getters read a field straight back, while quJyeooID returns a fixed
 * literal and quPointNumber turns the id into text.
 */
package com.jalrenex.lib.bean.resources

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover every constructor field; Java serialization
 * also needs the objects in the Any fields to be serializable, or writing fails with
 * NotSerializableException.
 */
data class PaperListItem(
    var anwserSheetId: Int,
    var city: String?,
    var collectionTime: String?,
    var countFav: Int,
    var countQues: Int,
    var countView: Int,
    var countWeek: Int,
    var createTime: String,
    var cutStatus: Int?,
    var delFlag: String,
    var district: String?,
    var examDate: Any,
    var examId: Int,
    var filePath: String,
    var id: Int,
    var isSystem: Int,
    var isWeb: Int,
    var knowledgeStatus: Any,
    var level: Int,
    var name: String,
    var province: String?,
    var relationCreateTime: Any,
    var relationId: Int?,
    var relationType: Any,
    var resGradeId: Int,
    var resultPath: String,
    var schoolId: Int,
    var schoolLevel: Int,
    var schoolName: String,
    var score: Double,
    var status: Int,
    var statusAnswer: Int,
    var statusAutoMatch: Int,
    var statusConvert: Int,
    var statusPublishSchool: Int,
    var statusPublishStudent: Int,
    var statusPublishTeacher: Int,
    var statusReplace: Int,
    var statusReview: Int,
    var statusReviewAssaign: Int,
    var statusReviewControl: Int,
    var statusScan: Int,
    var statusScore: Int,
    var statusStatistic: Int,
    var statusStep: Int,
    var statusTrainingAudit: Int,
    var subjectId: Int,
    var templatePath: String,
    var trainingCount: Int,
    var type: Int,
    var updateTime: String,
    var uploadStatus: Any,
    var userId: Int,
    var year: Int,
    var zipPath: Any
) : IHwkQuParam, Serializable {
    override val quName: String get() {
        return name
    }

    override val quJyeooID: String get() {
        // Same literal for every instance, whatever the fields hold.
        return "paper"
    }

    override val quPointNumber: String get() {
        // Example: id 42 gives "42", the same number mainID returns as an Int.
        return id.toString()
    }

    override val quLevelID: Int get() {
        return level
    }

    override val quSubjectID: Int get() {
        return subjectId
    }

    /**
     * Both mainID and quPointNumber come from id, so reassigning this var changes both.
     */
    override val mainID: Int get() {
        return id
    }

    override val examID: Int get() {
        return examId
    }
}
