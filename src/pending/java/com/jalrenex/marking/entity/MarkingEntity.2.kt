package com.jalrenex.marking.entity

import com.jalrenex.marking.bean.MarkingPaperBean
import com.jalrenex.marking.emuns.Role
import com.jalrenex.marking.emuns.TagSign
import com.jalrenex.marking.emuns.TagStatus
import com.jalrenex.marking.emuns.TagWarn
import kotlin.random.Random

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
            Triple(paperData.teacherId, paperData.teacherName, paperData.score1),
            Triple(paperData.teacherId2, paperData.teacherName2, paperData.score2),
            Triple(paperData.teacherId3, paperData.teacherName3, paperData.score3)
        )
    }

    return if (isSuccess) {
        // On an empty list this is true, so a paper with no questions counts as complete.
        val complete = datas.all { it.studentScore != null }
        // Role, sign, warning and status are read from the first entry alone; the other entries
        // are assumed to share them. With no entries, role falls back to FIRST and status to NONE.
        val role = Role.entries.find { datas.firstOrNull()?.type == it.id } ?: Role.FIRST
        val url = datas.firstOrNull()?.questionUrl ?: ""
        val next = datas.firstOrNull()?.questionNext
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
