package com.jalrenex.homework.entity

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * 学生提交错题实体
 *
 * @property id int 题组ID
 * @property sheetDetailID long 答题卡明细ID
 * @property questionNum String 题组题号
 * @property questionDiv String 题组题型
 * @property correctAnswer String 题组正确答案
 * @property item String 题组名称
 * @property itemKey int? 题组知识点key
 * @property questionType String 题组批改类型
 * @property isObjective Boolean 是否为客观题
 * @property isComposite Boolean 是否为复合题
 * @property url String 题目高清图地址
 * @property totalScore String 题目总分
 * @property currentScore String 题目实际所得分数
 * @property isExpand Boolean 是否展开问题
 * @property isShowExpandButton Boolean 是否显示展开问题
 * @property hwRecordID long? 错题记录id
 * @property webHeight Int Web页面高度
 * @property subQuestionList SnapshotStateList<StuCmtSubQuestionEntity> 复合题内的小题列表
 */
data class StuCmtErrorEntity(
    val id: Int,
    val sheetDetailID: Long,
    val questionNum: String,
    val questionDiv: String,
    val correctAnswer: String,
    val item: String,
    val itemKey: Int?,
    val questionType: String,
    val isObjective: Boolean,
    val isComposite: Boolean,

    val url: String,

    val totalScore: String,
    val currentScore: String,

    val isExpand: Boolean = false,
    val isShowExpandButton: Boolean = false,
    val hwRecordID: Long? = null,
    val webHeight: Int = 0,

    // 复合题的小题列表
    val subQuestionList: SnapshotStateList<StuCmtSubQuestionEntity>
)
