package com.selrito.jzjx.commonlib.drive.ebook

/**
 * 电子书封面实体。
 *
 * @property id 电子书 ID。
 * @property name 电子书名称。
 * @property cover 电子书封面地址。
 */
data class EBookCoverEntity(
    val id: Int = -1,
    val name: String = "",
    val cover: String = "",
)
