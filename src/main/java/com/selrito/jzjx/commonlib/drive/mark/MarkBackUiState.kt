package com.selrito.jzjx.commonlib.drive.mark

/**
 * Two closed variants: InternalState carries the ids used to load marking data, InfoState the text
 * shown for it; a `when` over this type needs no else branch.
 */
sealed class MarkBackUiState{
    /**
     * @param examPaperID 考试ID
     * @param questionNum 题号
     * @param role 角色
     * @param isShowProgress 是否显示进度条
     */
    data class InternalState(
        val examPaperID: Int = -1,
        val questionNum: String = "",
        val role : Int = -1,
        val isShowProgress : Boolean = true,
    ):MarkBackUiState()

    /**
     * @param examName 考试名称
     * @param subjectName 科目名称
     * @param questionNum 题号
     * @param totalScore 总分数
     */
    data class InfoState(
        val examName : String = "",
        val subjectName : String = "",
        val questionNum : String = "",
        val totalScore : Double = 0.0,
    ) : MarkBackUiState()
}
