package com.jalrenex.homework.entity.approve

import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.enums.ApproveScorePanelType

/**
 * <p>
 * 阅卷问题题号实体信息
 *
 * </p>
 **/
data class QuestionNumEntity(
    val id: Int,
    val scoreMode: Int,
    val questionNum: String,//题号
    val isObjective: Boolean,//是否是客观题
    val isShowAnswerArea: Boolean,//是否展示答案区域
    val isShowScoreArea: Boolean,//是否展示得分区域
    val fullScore: Double,//满分
    val scoreRate: String,//评分百分比
    val aiRate: String,//ai识别百分比
    val answer: String,//答案
    val answerType: Int?,//答案类型
    val analysis: String,//解析
    val optionCount: Int,// 选择题选项数量
    val questionType: ApproveQuestionType,//题目类型
    val scorePanelType: ApproveScorePanelType,//打分面板类型
    val verifyCount: Int,//已核验数
    val unverifyCount: Int,//待核验数
    val totalCount: Int,// 总数
    val selectType: Int?,//是否开启划线后自动归类
    val regionalStyle: Int?,//填空选择样式 1小题2小空
    val sheetUuid: String?,//页面
    val regionNums: List<Double>
)
