package com.selrito.jzjx.commonlib.drive

/**
 * 奇怪数据标记状态和行为
 */
sealed class StrangeMarkState {
    /**
     * Single shared instance, so equality checks treat every Idle as the same state.
     */
    object Idle : StrangeMarkState()
    object Loading : StrangeMarkState()
    /**
     * Both fields default, so Error() with no arguments carries behavior 0 and an empty message.
     */
    data class Error(val behavior: Int = 0, val msg: String = "") : StrangeMarkState()
    /**
     * Same shape as Error, so a consumer can only tell the outcomes apart by type, not by fields.
     */
    data class Success(val behavior: Int = 0, val msg: String = "") : StrangeMarkState()

    /**
     * 标记页标题状态
     * @property isBind Boolean 是否绑定过
     * @property titleSpan CharSequence 标题文本
     * @property scoreSpan CharSequence 文本提示
     * @constructor
     */
    data class MarkTitleState(
        val isBind: Boolean = false,
        val titleSpan: CharSequence? = null,
        val scoreSpan: CharSequence? = null
    ) : StrangeMarkState()

    /**
     * 标签额显示
     * @property signTag Int
     * @property warnTag Int
     * @property isSolve Boolean
     * @constructor
     */
    data class MarkTagState(val signTag: Int, val warnTag: Int, val isSolve: Boolean = false) :
        StrangeMarkState()

    /**
     * 标记无效按钮
     * @property isEnabled Boolean 是否可用
     * @constructor
     */
    data class MarkRecallBtnState(val isEnabled: Boolean) : StrangeMarkState()
}
