package com.selrito.jzjx.commonlib.drive.ebook

/**
 * 电子书章节。
 *
 * @property id 章节 ID。
 * @property number 章节编号展示文本。
 * @property name 章节名称。
 * @property rank 章节排序值。
 * @property startIndex 起始页索引。
 * @property endIndex 结束页索引。
 * @property isSelected 当前章节是否被选中。
 */
data class EBookChapterEntity(
    val id: Int = -1,
    val number: String = "",
    val name: String = "",
    val rank: Int = -1,
    val startIndex: Int = -1,
    val endIndex: Int = -1,
    val isSelected: Boolean = false,
)
