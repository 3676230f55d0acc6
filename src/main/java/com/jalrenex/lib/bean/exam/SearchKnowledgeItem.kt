/*
 * Holds one record with ids, name, number and rank; every field is non-null, and the times and
 * delFlag are kept as strings.
 */
package com.jalrenex.lib.bean.exam

data class SearchKnowledgeItem(
    val bankId: Int,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val levelId: Int,
    val name: String,
    val number: String,
    val rank: Int,
    val subjectId: Int,
    val updateTime: String
)
