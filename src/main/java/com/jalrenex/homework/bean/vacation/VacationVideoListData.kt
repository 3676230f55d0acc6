/*
 * Immutable value holder whose fields are all nullable, so any of them may be absent when read.
 */
package com.jalrenex.homework.bean.vacation

/**
 * hwNames is typed Any?, so callers must check its runtime type before using it.
 */
data class VacationVideoListData(
    val createName: String?,
    val createTime: String?,
    val delFlag: String?,
    val firstFrameUrl: String?,
    val groupId: Int?,
    val hwIds: String?,
    val hwNames: Any?,
    val id: Int?,
    val name: String?,
    val updateTime: String?,
    val url: String?,
    val userId: Int?,
    val videoTime: String?,
    val studentWatchRate: Double?,
    val authResult: String?,
    val taskId: String?,
    val isCmsUpload: Int?
)
