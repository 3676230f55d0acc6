package com.selrito.jzjx.commonlib.ui.activity.report

/**
 * 表格行 items 的 key 回调：以行索引及该行数据求 key。
 */
internal class TempScreenTableKeyLambda(
    private val key: ((Int, Any) -> Any),
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
