/*
 * Holds one live-lesson sign-up record: names, cover image, ids, and start and end times kept as
 * unparsed strings.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveClsSignUpItem(
    val endTime: String,
    val id: Int,
    val imgCover: String,
    val liveLessonId: Int,
    val liveLessonName: String,
    val liveLessonParentName: String,
    val name: String,
    val startTime: String
)
