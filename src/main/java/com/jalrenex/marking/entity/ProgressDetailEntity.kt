package com.jalrenex.marking.entity

import androidx.compose.ui.graphics.Color

/**
 * The sealed hierarchy nests three levels: a Question holds its Type entries in typeList, and each
 * Type holds its Detail rows in detailList. All three carry their own readCount, workload and
 * isFinish, and nothing here derives a parent's values from its children or keeps them consistent.
 * Detail.id and schoolId may be null. Question.needDenominator is an Int flag, where 1 means show
 * the denominator.
 */
sealed class ProgressDetailEntity {
    /**
     * 评阅明细
     */
    data class Detail(
        val type: Int, // 类型（1：学生，2：小题，3：评卷员，4：班级密评，5：年级密评，6：三评）
        val id: Int?, // 数据ID：学生ID、设密/抽评数据ID
        val schoolId: Int?, // [仅medit可用]学校ID
        val name: String, // 名称（比如学号请加上“考号：”的前缀）
        val readCount: Int, // 已阅
        val workload: Int, // 总量
        val isFinish: Boolean, // 是否完成
        val isCanNav: Boolean // 是否可跳转阅卷
    ) : ProgressDetailEntity()

    /**
     * 评阅详情
     */
    data class Question(
        val questionNum: String, // 题号
        val questionType: String, // 题型名称
        val readCount: Int, // 已阅
        val workload: Int, // 总量
        val needDenominator: Int, // 是否需要显示分母（0：无需显示，1：需要显示）
        val isOptionalHandle: Boolean, // 是否为可操作的选答题目
        val isOptionalQuestion: Boolean, // 是否为选答题
        val isMultiMark: Boolean, // 是否采用多评
        val isFinish: Boolean, // 是否完成
        val warnCount: Int = 0, // [仅网阅可用]告警数量
        val directMark: Int = 0, // [仅medit可用]两评一致（即直评）数量
        val typeList: List<Type>
    ) : ProgressDetailEntity()

    /**
     * 题型详情
     */
    data class Type(
        val questionNum: String, // 题号
        val markType: Int, // 题型（0：三阅、1：一评、2：多评、3：抽评、4：互评）
        val name: String, // 抽评名称
        val readCount: Int, // 已阅
        val workload: Int, // 总量
        val hasRealContent: Boolean, // 是否具有真实评阅内容
        val isFinish: Boolean, // 是否完成
        val color: Color, // 题型外显颜色
        val colorSecondary: Color, // 题型外显辅助颜色
        val icon: Int, // 题型外显图标
        val detailList: List<Detail>
    ) : ProgressDetailEntity()
}
