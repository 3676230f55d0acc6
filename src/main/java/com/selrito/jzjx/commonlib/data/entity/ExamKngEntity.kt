package com.selrito.jzjx.commonlib.data.entity

import java.io.Serializable

/**
 * 考点等级
 * @property knowledgeID    考点ID
 * @property name   考点名称
 * @property knowledgeFreq  处理后的考点等级
 * @property frequency 考点等级
 * @property scoreRate  失分率
 * @property examPaperIDs   包含的试卷id
 */
data class ExamKngEntity(
    val knowledgeID: String,
    val name: String,
    val knowledgeFreq: String,
    val frequency: Int,
    val scoreRate: String,
    val examPaperIDs: String,
    val quCount: Int = 0
) : Serializable
