package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkOptionQu

/**
 * 为 LazyColumn 的 items 提供 contentType 计算逻辑的工具类。
 *
 * 该类结合内容类型生成函数与题目列表，根据索引返回对应题目的 contentType 标识。
 *
 * @property contentType 根据题目实体生成内容类型标识的函数；
 * @property items 题目列表，索引与 [contentType] 的入参一一对应。
 */
class ItemContentTypeAt(
    private val contentType: (MarkOptionQu) -> Any?,
    private val items: List<MarkOptionQu>,
) : (Int) -> Any? {

    /**
     * 根据索引获取对应题目的 contentType 标识。
     *
     * @param index 题目在列表中的位置下标；
     * @return contentType 函数针对该题目返回的内容类型标识，可为任意对象或 null。
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
