package com.selrito.jzjx.commonlib.drive.exam

/**
 * User actions for the temp rank screen; a sealed hierarchy lets a when over intents be checked
 * for exhaustiveness.
 */
sealed class ExamTempRankIntent {

    /**
     * 初始化
     * @param isSingleSubject 是否只有一个科目
     * @param examID 考试id
     * @param subjectIDs 限定的科目id，null为不限定
     * */
    data class Init(val examID: Int, val subjectID: Int?, val isSingleSubject: Boolean, val subjectIDs: List<Int>?) :
        ExamTempRankIntent()

    /**
     * 展示/隐藏筛选窗口
     * @param isShow 是否展示
     * */
    data class ShowFilter(val isShow: Boolean) : ExamTempRankIntent()

    /**
     * 输入关键字
     * @param value 输入的文字
     * */
    data class InputKeyword(val value: String) : ExamTempRankIntent()

    /**
     * Carries no data, so a single object instance serves every confirm.
     */
    object ConfirmFilter : ExamTempRankIntent()

    /**
     * 点击筛选
     * @param parentID 类别id
     * @param childID 选中id
     * */
    data class ClickFilter(val parentID: Int, val childID: Int) : ExamTempRankIntent()

}
