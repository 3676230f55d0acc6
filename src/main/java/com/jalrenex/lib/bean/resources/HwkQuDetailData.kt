/*
 * Holds the full record of a single question as one flat Kotlin data class with no behaviour of
 * its own: stem, answer, analysis, chapter and knowledge tags, usage counters, score statistics,
 * material details and five per-option integers labelled A to E. Every property is nullable, so a
 * caller must handle null for any field. Many fields are typed Any?, so their shape is unknown
 * here and callers must check or cast before use. Some fields are val and the rest var, so only
 * the var ones can change after construction.
 */
package com.jalrenex.lib.bean.resources

/**
 * No parameter has a default, so the constructor needs every argument. The generated equals,
 * hashCode, toString and copy cover all properties, including the mutable ones. Changing a var
 * field after storing the object in a hash-based set or map changes its hash, and later lookups
 * can then miss it.
 */
data class HwkQuDetailData(
    var ability: String?, // 考察能力
    val abilityLiteracyIds: Any?,
    val abilityLiteracyList: Any?,
    var analyse: String?,
    var analysis: String?,
    var answer: String?,
    var area: Any?,
    var chapterIds: String?, // 所属章节
    var chapterNames: String?,
    var classAvgScore: Any?,
    val collectTime: String?,
    var countFavorite: Int?, // 被标记数
    var countReply: Int?, // 回复数，讲评数
    var countUse: Int?, // 使用数
    var createTime: String?,
    var delFlag: String?,
    var difficulty: Double?,
    val difficultyType: Int?,
    var examId: Int?,
    var examList: Any?,
    var examPaperId: Int?, // 试卷ID
    var examPaperNum: String?,
    var examPaperQuestionId: Any?,
    val examPaperQuestionOpt1: Int?, // A
    val examPaperQuestionOpt2: Int?, // B
    val examPaperQuestionOpt3: Int?, // C
    val examPaperQuestionOpt4: Int?, // D
    val examPaperQuestionOpt5: Int?, // E
    var examQuestionNumReal: Any?,
    var examType: Int?, // 考试类型
    var extendList: List<Any?>?,
    val extendQuestionIds: Any?,
    val extendType: Any?,
    var fullScore: Any?,
    var gradeId: Int?, // 年级
    var gradeScoringRate: Any?,
    var hasAnswer: Int?,
    val hasExtend: Int?, // 是否有变式
    var id: Int?,
    val isFamousQuestion: Int?, // 是否是名卷题
    var isImg: Int?, // 是否有图片
    var isOrigin: Int?,
    var isPlan: Any?, // 是否加入方案
    var isProcess: Any?,
    var isPush: Int?, // 是否推送
    var isRelation: Any?,
    var isUsed: Any?,
    var knowledgeIds: String?, // 知识点ID
    var knowledgeNames: String?, // 知识点
    var level: Int?,
    var materialContent: Any?,
    var materialId: Int?,
    var materialNum: Int?,
    var materialOrder: Any?,
    var materialType: Int?,
    var materialTypeName: Any?,
    var microcourseId: Int?, // 微课ID
    var nextCycle: Any?,
    var optionCount: Int?,
    var question: String?, // 题干
    var questionBak: String?, // 原题
    var reason: Any?,
    var recommendXuekeId: String?,
    var schoolAvgScore: Any?,
    var schoolId: Int?, // 学校ID
    var scoreRateSum: Double?,
    var source: String?,
    var status: Int?,
    var statusReview: Int?, // 是否审核
    var subjectId: Int?, // 学科
    var type: Int?, // 题型ID
    var typeName: Any?,
    var updateTime: String?,
    var wordAbility: Any?,
    var wordAnalyse: Any?,
    var wordAnalysis: Any?,
    var wordAnswer: Any?,
    var wordId: Any?,
    var wordQuestion: Any?,
    var xuekeId: String?,
    var year: Int?
)
