/*
 * Carries one paper's display fields and its source PaperListItem as an immutable value.
 */
package com.selrito.jzjx.commonlib.drive.hwk

import com.jalrenex.lib.bean.resources.PaperListItem
import com.jalrenex.lib.enums.ExamType

/**
 * type is nullable, so any code reading it must handle a paper that has no ExamType.
 */
data class PaperListEntity(
    val paperID: Int,
    val name: String,
    val type: ExamType?,
    val time: String,
    val region: String,
    val schoolTypeName: String,
    val gradeName: String,
    val quCount: Int,
    val likeCount: Int,
    val viewCount: Int,
    val isClip: Boolean,
    val hwkItem: PaperListItem,
)
