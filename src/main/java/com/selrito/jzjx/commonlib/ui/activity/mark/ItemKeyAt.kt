package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkOptionQu

/**
 * 为 LazyColumn 的 items 提供 key 计算逻辑的工具类。
 *
 * 该类根据传入的 key 生成函数以及题目列表，按照给定索引返回对应题目的 key，
 * 用于在列表中标识列表项。
 *
 * @property key 根据题目实体生成 key 的函数；
 * @property items 题目列表，索引与 [key] 的入参一一对应。
 */
class ItemKeyAt(
    private val key: (MarkOptionQu) -> Any,
    private val items: List<MarkOptionQu>,
) : (Int) -> Any {

    /**
     * 根据索引获取对应题目的 key。
     *
     * @param index 题目在列表中的位置下标；
     * @return 为该题目生成的 key 值。
     */
    override fun invoke(index: Int): Any = key(items[index])
}
