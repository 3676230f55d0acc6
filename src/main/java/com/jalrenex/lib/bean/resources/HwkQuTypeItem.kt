package com.jalrenex.lib.bean.resources

/**
 * 题型
 * @property id Int
 * @property levelId Int
 * @property name String
 * @property subjectId Int
 * @constructor
 */
data class HwkQuTypeItem(
    val id: Int,
    val levelId: Int,
    val name: String,
    val subjectId: Int
)
