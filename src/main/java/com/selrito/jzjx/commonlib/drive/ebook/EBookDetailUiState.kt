package com.selrito.jzjx.commonlib.drive.ebook

/**
 * 电子书详情页 UI 状态。
 *
 * @property name 电子书名称。
 * @property cover 电子书封面地址。
 * @property editionName 版本名称。
 * @property pageCount 总页数。
 * @property subjectName 学科名称。
 * @property gradeName 年级名称。
 * @property ebookPageList 页面数据列表。
 * @property chapterList 章节数据列表。
 * @property isLoadingDetail 当前是否正在加载详情。
 */
data class EBookDetailUiState(
    val name: String = "",
    val cover: String = "",
    val editionName: String = "",
    val pageCount: Int = -1,
    val subjectName: String = "",
    val gradeName: String = "",
    val ebookPageList: List<EBookPageEntity> = emptyList(),
    val chapterList: List<EBookChapterEntity> = emptyList(),
    val isLoadingDetail: Boolean = false,
)
