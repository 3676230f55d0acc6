/*
 * Models what a marking screen can show for one paper, keyed by uid: a placeholder, a loaded paper
 * or an error, plus plain records for question scores and test papers.
 */
package com.jalrenex.marking.entity.marking

import com.jalrenex.marking.bean.MarkingPoint
import com.jalrenex.marking.bean.MarkingRemark
import com.jalrenex.marking.emuns.marking.Role
import com.jalrenex.marking.emuns.marking.TagSign
import com.jalrenex.marking.emuns.marking.TagStatus
import com.jalrenex.marking.emuns.marking.TagWarn
import com.jalrenex.marking.entity.ScoreBoxEntity

/**
 * Only PaperHolder, Paper and Error extend this sealed class, so an exhaustive when needs just
 * those three branches; Question, TestPaper and TestQu are nested but are not subtypes.
 */
sealed class MarkingEntity {

    data class PaperHolder(
        val uid: Int
    ) : MarkingEntity()

    /**
     * Carries both the source remark and point lists and the annotation and score-box entity
     * lists. imageUrlNext, tagSign and tagWarn may be null, but tagStatus is always set.
     */
    data class Paper(
        val uid: Int,
        val isRecall: Boolean,
        val role: Role,
        val optionalQuestionNum: String?,
        val imageUrl: String,
        val imageUrlNext: String?,
        val tagSign: TagSign?,
        val tagWarn:TagWarn?,
        val tagStatus: TagStatus,
        val fontScale: Double,
        val sourceAnnotationList: List<MarkingRemark>,
        val sourceScoreBoxList: List<MarkingPoint>,
        val annotationList: List<AnnotationEntity>,
        val originAnnotationList: List<AnnotationEntity>,
        val scoreBoxList: List<ScoreBoxEntity>,
        val testAllCont: Int,
        val testReadCount: Int,
    ) : MarkingEntity()

    data class Error(
        val uid: Int,
        val message: String
    ) : MarkingEntity()

    /**
     * Only tempScore has a default, so callers may omit it.
     */
    data class Question(
        val questionNum: String,
        val tempScore: Double? = null,
        val stuScore:Double?,
        val isArbitrated:Boolean?,
        val arbitrationScore:Double?,
        val modifyScore:Double?,
        val firstMarking: Triple<Int,String, Double>?,
        val secondMarking: Triple<Int,String, Double>?,
        val thirdMarking:Triple<Int,String, Double>?
        )

    data class TestPaper(
        val index: Int,
        val quList: List<TestQu>
    )

    /**
     * Both scores are nullable.
     */
    data class TestQu(
        val tempScore: Double?,
        val studentScore: Double?
    )
}
