/*
 * A Serializable record in which every field is nullable.
 */
package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

/**
 * Through children, each node holds further HwkSourceItem nodes, so one instance can carry a whole
 * tree; a node whose children are null or empty has no subnodes.
 */
data class HwkSourceItem(
  val id: Int?,
  val bookId: Int?,
  val createTime: String?,
  val delFlag: String?,
  val description: String?,
  val endIndex: Int?,
  val isSys: Int?,
  val jyeooId: String?,
  val levelId: Int?,
  val name: String?,
  val number: String?,
  val rank: Int?,
  val startIndex: Int?,
  val subjectId: Int?,
  val updateTime: String?,
  val children: List<HwkSourceItem>?
) : Serializable
