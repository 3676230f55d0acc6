package com.jalrenex.report.driver

/**
 * Closed set of intents for the key-point screen; a `when` over it can be exhaustive with no else
 * branch, so adding a subclass forces every such `when` to handle it.
 */
sealed class KeyPointIntent {
    /**
     * 初始化
     * @param examMode 考试模式
     * @param keyPointMode 考点模式
     * @param statID 考试id
     * @param examID 考试子id
     * @param schoolID 学校ID
     * @param level 类别
     * @param classNum 班级
     * @param classType 文理科
     * @param subjectID 科目id
     * @param subjectName 科目名称
     * @param isDisplayRank 是否显示排名信息
     */
    data class Init(
        val examMode: Int,
        val keyPointMode: Int,
        val statID: Int,
        val examID: Int,
        val schoolID: Int?,
        val level: Int?,
        val classNum: String,
        val classType: Int?,
        val subjectID: Int,
        val subjectName: String,
        val isDisplayRank: Boolean,
    ) : KeyPointIntent()

    /**
     * 切换tab
     * @param mode 不同模式
     */
    data class SwitchTab(val mode: Int) : KeyPointIntent()

    /**
     * 显示提示
     * @param isShow 是否显示提示
     */
    data class ShowHint(val isShow: Boolean) : KeyPointIntent()
}
