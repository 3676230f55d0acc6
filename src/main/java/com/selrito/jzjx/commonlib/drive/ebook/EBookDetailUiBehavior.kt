package com.selrito.jzjx.commonlib.drive.ebook

/**
 * 电子书详情页行为。
 */
sealed class EBookDetailUiBehavior {

    /**
     * 请求电子书详情。
     */
    data class RequestDetail(val bookID: Int): EBookDetailUiBehavior()

    /**
     * 选择章节。
     */
    data class SelectChapter(val chapterID: Int): EBookDetailUiBehavior()
}
