package com.jalrenex.marking.entity

import com.jalrenex.marking.bean.MarkingPaperBean
import com.jalrenex.marking.emuns.Role
import com.jalrenex.marking.emuns.TagSign
import com.jalrenex.marking.emuns.TagStatus
import com.jalrenex.marking.emuns.TagWarn
import com.jalrenex.marking.entity.marking.markingOf
import kotlin.random.Random

/**
 * Closed set of results for a marking screen: Error, Paper or RecallHolder. Question, TestQu and
 * TestPaper are nested here but do not extend MarkingEntity, so they never appear as a result.
 */
sealed class MarkingEntity {

    //异常
    data class Error(val uid: Int, val message: String) : MarkingEntity()

    //阅卷窗体
    data class Paper(
        val uid: Int,
        val isRecall: Boolean,
        val role: Role,
        val optionalQuestionNum: String?,
        val imageUrl: String,
        val imageUrlNext: String?,
        val tagSign: TagSign?,//整份试卷标记符号
        val tagWarn: TagWarn?,//整份试卷警告标记
        val tagStatus: TagStatus,
        val questionList: List<Question>,
    ) : MarkingEntity()

    /**
     * Each marking Triple holds teacher uid, teacher number and score in that order. A null Triple
     * means that round has no mark.
     */
    data class Question(
        val questionNum: String,
        val tempScore: Double? = null,
        val stuScore: Double?,
        val isArbitrated: Boolean?,
        val arbitrationScore: Double?,
        val modifyScore: Double?,
        val firstMarking: Triple<Int, String, Double>?,//teaUid,teaNo,score
        val secondMarking: Triple<Int, String, Double>?,//teaUid,teaNo,score
        val thirdMarking: Triple<Int, String, Double>?//teaUid,teaNo,score
    )

    data class TestQu(
        val tempScore: Double?,
        val studentScore: Double?,
    )

    data class TestPaper(
        val index: Int,
        val quList: List<TestQu>,
    )

    /**
     * Carries only a uid, with no paper content.
     */
    data class RecallHolder(val uid: Int) : MarkingEntity()
}

/**
 * [MarkingPaperBean] 转换成 [MarkingEntity]
 */
fun MarkingPaperBean.toEntity(uid: Int = Random.nextInt()): MarkingEntity {
    // Null entries are dropped, so the index of each question can differ from the raw data list.
    val datas = data?.filterNotNull() ?: emptyList()
    val datasNew = datas.map { paperData ->
        MarkingEntity.Question(
            paperData.questionNum ?: "",
            null,
            paperData.studentScore,
            paperData.hasArbitration == 1,
            paperData.arbitrationScore,
            paperData.changeScore,
            markingOf(paperData.teacherId, paperData.teacherName, paperData.score1),
            markingOf(paperData.teacherId2, paperData.teacherName2, paperData.score2),
            markingOf(paperData.teacherId3, paperData.teacherName3, paperData.score3)
        )
    }

    return if (isSuccess) {
        // On an empty list this is true, so a paper with no questions counts as complete.
        val complete = datas.all { it.studentScore != null }
        // Role, sign, warning and status are read from the first entry alone; the other entries
        // are assumed to share them. With no entries, role falls back to FIRST and status to NONE.
        val role = Role.entries.find { datas.firstOrNull()?.type == it.id } ?: Role.FIRST
        val url = datas.firstOrNull()?.questionUrl ?: ""
        val next = datas.firstOrNull()?.questionUrlNext
        val sign = TagSign.entries.find { datas.firstOrNull()?.sign == it.id }
        val warn = TagWarn.entries.find { datas.firstOrNull()?.abnormalType == it.id }
        val status = TagStatus.entries.find { datas.firstOrNull()?.abnormalState == it.id }
        MarkingEntity.Paper(uid, complete, role, "", url, next, sign, warn, status ?: TagStatus.NONE, datasNew)
    } else {
        // Failure keeps the same uid as a success would, with a fixed fallback message when msg is
        // null.
        MarkingEntity.Error(uid, msg ?: "获取试卷失败")
    }
}
