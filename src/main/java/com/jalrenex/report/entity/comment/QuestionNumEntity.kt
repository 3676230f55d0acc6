package com.jalrenex.report.entity.comment

import androidx.compose.ui.graphics.Color

/**
 * description : 报告-页面评论：题目
 */

data class QuestionNumEntity(
    val questionNum: String,//当前题号：1.1 ,1.2,1.3
    val totalScore: Double,//总分
    val rangeID: Int,//范围ID
    val rangeColor: Color = Color.Unspecified,//范围颜色
    val statClassID: Int,//统计班级
    val statSchoolID: Int,//统计学校
    val statUnionID: Int?,//统计联考
    val isObjective: Boolean,//客/主观题
    val selectType: Int,//选择类型
    val sheetDetailID: Long,//题ID
    val markInfoPointID: Int,//知识点ID
    val isItemScore: Boolean,//是否是分项得分
    val hasKnowledge: Boolean,//是否有知识点
    val materialQuestionNum: List<String>,//材料题号集合
)
