/*
 * A list entry in which classNum, gradeId, id and name are all non-null.
 */
package com.jalrenex.lib.bean.qa

data class ClsListItem(
    val classNum: String,
    val gradeId: Int,
    val id: Int,
    val name: String
)
