/*
 * Holds question state in one immutable data class whose defaults mark it unset, with mode and id
 * at -1 and the original text empty.
 */
package com.jalrenex.lib.driver

sealed class QuestionUiState {

    /**
     * Two loading flags track the detail and correction loads separately.
     */
    data class QuestionState(

        // 做题模式
        val mode: Int = -1,
        // 题目id
        val quID: Int = -1,

        // 对错
        val isCorrect: Boolean = false,
        // 是否选题后做题
        val isSelected: Boolean = false,
        // 同相似题组
        val isSameKind: Boolean = false,
        // 原题
        val originQuestion: String = "",

        // 异步加载状态
        val isLoadingDetail: Boolean = false,
        // 异步加载状态
        val isLoadingCorrect: Boolean = false,

    ) : QuestionUiState()

}
