/*
 * Gives table rows their contentType. It indexes the row but always returns null, so all rows
 * share one type.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

/**
 * 表格行 contentType 回调：只取出该行，内容类型恒为 null。
 */
internal class TempScreenTableItemTypeLambda(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
