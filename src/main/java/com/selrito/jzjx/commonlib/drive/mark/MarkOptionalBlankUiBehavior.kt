/*
 * A sealed UI event set whose only event carries an exam ID and a question number.
 */
package com.selrito.jzjx.commonlib.drive.mark

sealed class MarkOptionalBlankUiBehavior {

    /**
     * 初始化数据
     */
    data class InitData(val examID: Int, val quNumber: String) : MarkOptionalBlankUiBehavior()
}
