/*
 * Describes a document transcoding result. imgUrls and htmlUrl are recomputed from resultUrl on
 * each read, so at most one of them is non-empty.
 */
package com.selrito.jzjx.commonlib.data.server

data class TiwTranscodeData(
    val compressFileUrl: String,
    val message: Any,
    val pages: Int,
    val progress: Float,
    val requestId: String,
    val resolution: String,
    val resultUrl: String,
    val status: String,
    val taskId: String,
    val thumbnailResolution: String,
    val thumbnailUrl: String,
    val title: String
) {
    // resultUrl 以 html 结尾时为网页地址，否则按页码拼接出每页图片地址
    val imgUrls: List<String>
        get() = if (resultUrl.endsWith("html")) listOf() else mutableListOf<String>().apply {
            // Page numbers are appended directly, so resultUrl "p_" with pages 3 yields p_1.jpg,
            // p_2.jpg and p_3.jpg, while pages 0 or below gives an empty list.
            for (i in 1..pages) {
                add(resultUrl + i + ".jpg")
            }
        }
    val htmlUrl: String
        get() = if (resultUrl.endsWith("html")) resultUrl else ""
}
