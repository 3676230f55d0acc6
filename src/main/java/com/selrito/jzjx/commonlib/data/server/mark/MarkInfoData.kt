/*
 * Holds one marking assignment's settings. Each per-question setting has a single value plus an
 * optional list that lines up by position with questionNumList. The public lookups take a question
 * number and find its first position in questionNumList. They read that position from the matching
 * list, and use the single value when the number is absent, the list is null or empty, or the
 * position is past the list's end. getPanelScore joins the step type, step detail and total score
 * found this way into the list of score values for that question.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import android.util.Log
import com.jalrenex.lib.util.ClientUtil

data class MarkInfoData(

    // 考试id
    val examId: Int,

    // 试卷id
    val examPaperId: Int,

    // 试卷名称
    val examPaperName: String,

    // 大题
    val examQuestionGroup: String?,

    // 学科id
    val subjectId: Int,

    // 是否只读：1是0否
    val ruleScore: Int,

    // 误差上限
    val errorScore: Double,

    // 显示类型
    val scaleType: Int,

    // 舍入分
    val carryType: Int,

    // 是否隐藏 0/1
    val isHideScoreButton: Int?,

    // 题号id
    val sheetDetailId: Int,   // 单个

    // 题号id
    val sheetDetailIdList: List<Int>?,

    // 阅卷题目
    val questionNum: String, // 单个

    // 阅卷题目
    val questionNumList: List<String>?,

    // 阅卷步骤
    val markStep: Int,  // 单个

    // 阅卷步骤
    val markStepList: List<Int>?,

    // 阅卷类型: 0 机评，1 人评
    val markType: Int?,

    // 阅卷类型: 0 机评，1 人评
    val markTypeList: List<Int>?,

    // 阅卷步长具体分数  num   默认：1   多列：0,1,3,5,7,8,9
    val markScore: String?, // 单个

    // 阅卷步长具体分数  num   默认：1   多列：0,1,3,5,7,8,9
    val markScoreList: List<String>?,

    // 复评仲裁模式 0:直评仲裁, 1:复评再评
    val remarkArbitrationMode: Int?,

    // 仲裁误差
    val remarkErrorScore: Double?,  // 单个

    // 向上呼应误差
    val remarkErrorScoreList: List<Double>?,

    // 题目总分
    val score: Double, // 单个

    // 题目总分
    val scoreList: List<Double>?,

    // 难度指数
    val workload: Int?,

    // 工作量
    val workloadAll: Int?,

    // 小题名称 例如7.(1)
    val questionNum1: List<String>?,

    // 得分点
    val pointList: List<PointItem?>?,

    // 是否选做 0 不选做 1选做
    val isOption: Int?

) {

    /**
     * getOrNull returns null for any position outside scoreList, so a short or null list falls
     * back to score rather than throwing.
     */
    private fun getTotalScore(bindPosition: Int): Double {
        return scoreList?.getOrNull(bindPosition) ?: score
    }

    /**
     * Duplicate numbers in questionNumList resolve to the first match. A null questionNumList
     * turns into -1 through the elvis operator, which leads to the single score.
     */
    fun getTotalScore(quNumber: String): Double {
        val index = questionNumList?.indexOfFirst {
            return@indexOfFirst it == quNumber
        } ?: -1
        return if (index >= 0) {
            getTotalScore(index)
        } else {
            score
        }
    }

    fun getQuestionNum(bindPosition: Int): String {
        return questionNumList?.getOrNull(bindPosition) ?: questionNum
    }

    private fun getStepType(bindPosition: Int): Int {
        return if (markStepList.isNullOrEmpty()) {
            markStep
        } else {
            // With three entries, lastIndex is 2, so position 3 returns markStep. Only
            // non-negative positions reach here, because the public overload filters out -1.
            if (bindPosition > markStepList?.lastIndex ?: 0) {
                // 超出列表范围时返回单个默认值
                markStep
            } else {
                markStepList[bindPosition]
            }
        }
    }

    fun getStepType(quNumber: String): Int {
        val index = questionNumList?.indexOfFirst {
            return@indexOfFirst it == quNumber
        } ?: -1
        return if (index >= 0) {
            getStepType(index)
        } else {
            markStep
        }
    }

    private fun getStepDetail(bindPosition: Int): String? {
        return if (markScoreList.isNullOrEmpty()) {
            markScore
        } else {
            // Same fallback rule as getStepType: with a two-item markScoreList, position 2 returns
            // markScore.
            if (bindPosition > markScoreList?.lastIndex ?: 0) {
                // 超出列表范围时返回单个默认值
                markScore
            } else {
                markScoreList[bindPosition]
            }
        }
    }

    fun getStepDetail(quNumber: String): String? {
        val index = questionNumList?.indexOfFirst {
            return@indexOfFirst it == quNumber
        } ?: -1

        if (ClientUtil.isDebug()) {
            Log.i("ScoreWTF", "index -> $index")
        }
        return if (index >= 0) {
            getStepDetail(index)
        } else {
            markScore
        }
    }

    fun getRemarkErrorScore(questionNum: String): Double? {
        val index = questionNumList?.indexOfFirst {
            return@indexOfFirst it == questionNum
        } ?: -1

        return if (index >= 0) {
            // The index is taken from questionNumList but applied to the list after nulls are
            // dropped, so positions shift if remarkErrorScoreList has nulls; an index past its end
            // falls back to remarkErrorScore.
            remarkErrorScoreList?.filterNotNull()?.getOrNull(index) ?: remarkErrorScore
        } else {
            // An unmatched number takes the first non-null entry, not the single value, unless the
            // list is null or all null.
            remarkErrorScoreList?.filterNotNull()?.firstOrNull() ?: remarkErrorScore
        }
    }

    private fun getSheetDetailID(bindPosition: Int): Int {
        return if (sheetDetailIdList.isNullOrEmpty()) {
            sheetDetailId
        } else {
            if (bindPosition > sheetDetailIdList?.lastIndex ?: 0) {
                // 超出列表范围时返回单个默认值
                sheetDetailId
            } else {
                sheetDetailIdList[bindPosition]
            }
        }
    }

    fun getSheetDetailID(questionNum: String): Int {
        val index = questionNumList?.indexOfFirst {
            return@indexOfFirst it == questionNum
        } ?: -1
        return if (index >= 0) {
            getSheetDetailID(index)
        } else {
            sheetDetailId
        }
    }

    /**
     * Matches against PointItem names and skips null items. Duplicate names yield the first id,
     * and no match yields null.
     */
    fun getPointID(questionNum: String): Int? {
        return pointList?.firstOrNull {
            it?.name == questionNum
        }?.id
    }

    /**
     * All three inputs go through the same questionNumList position, so they must describe the
     * same question.
     */
    fun getPanelScore(questionNum: String): List<Double> {
        val type: Int = getStepType(questionNum)
        val detail = getStepDetail(questionNum)
        val totalScore = getTotalScore(questionNum)

        return getPanelScores(type, detail, totalScore)
    }

    private fun getPanelScores(stepType: Int, stepDetail: String?, totalScore: Double): List<Double> {
        val items: MutableList<Double> = ArrayList()

        // A null or empty detail gives whole-number steps whatever stepType is. For a total of 3.5
        // this gives 0, 1, 2, 3, 3.5. For a total of 3 it gives 0, 1, 2, 3. For a total of 0 it
        // gives just 0.
        if (stepDetail.isNullOrEmpty()) {
            if (ClientUtil.isDebug()) {
                Log.i("ScoreWTF", "步长")
            }
            // 空默认为 1
            var index = 0.0
            while (index < totalScore) {
                items.add(index)
                index += 1
            }
            items.add(totalScore)
            return items
        }

        if (stepType == 1) {
            // A non-positive or unparsable step becomes 1.0, which keeps the loop below advancing.
            // For example, "0.5" with a total of 2 gives 0, 0.5, 1, 1.5, 2.
            val stepDouble = stepDetail.toDoubleOrNull()?.let { if (it > 0) it else 1.0 } ?: 1.0
            var index = 0.0
            while (index < totalScore) {
                if (index < totalScore) {
                    items.add(index)
                }
                index += stepDouble
            }
            // The total is always the last button, even when the step does not divide it evenly. A
            // step of 2 with a total of 5 gives 0, 2, 4, 5.
            items.add(totalScore)
        } else {
            // Any other stepType treats the detail as an explicit comma list, so "0,1,x,5" gives
            // 0, 1, 0, 5. The total score is not appended here.
            stepDetail.split(",").map { it.toDoubleOrNull() ?: 0.0 }.forEach { items.add(it) }
        }

        return items
    }
}
