/*
 * Holds one grade row with all-nullable data fields plus a mutable selection flag that starts
 * false.
 */
package com.jalrenex.lib.bean.cms

data class GradeListItem(
    val createTime: Any?,
    val delFlag: String?,
    val id: Int?,
    val level: Int?,
    val name: String?,
    val schoolId: Int?,
    val updateTime: Any?,
    val year: Int?,
    var isSelected:Boolean = false	//是否选中对应条目
)
