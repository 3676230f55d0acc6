/*
 * Abstract, Serializable description of one question in a marking task, with its paper, number,
 * role, bound numbers and full score.
 */
package com.selrito.jzjx.commonlib.data.local.mark

import java.io.Serializable

abstract class MarkTaskQuEntity : Serializable {

    /** 试卷id */
    abstract val examPaperID: Int

    /** 题号 */
    abstract val quNumber: String

    /** 批阅角色 */
    abstract val role: Int

    /** 绑定的题号 */
    abstract val bindNumbers: String

    /** 试题卷面分数 */
    abstract val quScore: Double
}
