/*
 * Immutable record of id, name, gradeId and classNum; unlike ClassStuItem, it is not Serializable.
 */
package com.selrito.jzjx.commonlib.data.server

data class ClsListItem(
    val classNum: String,
    val gradeId: Int,
    val id: Int,
    val name: String
)
