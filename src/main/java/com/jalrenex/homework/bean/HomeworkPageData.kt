package com.jalrenex.homework.bean

/**
 * @param current 当前页
 * @param hitCount 是否命中计数
 * @param pages 页数
 * @param records 记录
 * @param searchCount 是否搜索计数
 * @param size 大小
 * @param total 总数
 */
data class HomeworkPageData(
    val current: Int?,
    val hitCount: Boolean?,
    val pages: Int?,
    val records: List<HomeworkPageRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
