/*
 * A record in which name, teacherId and userId are required, while phone and subjectId may be
 * null.
 */
package com.selrito.jzjx.commonlib.data.server

data class ContractsTchData(
  val name: String,
  val phone: String?,
  val subjectId: Int?,
  val teacherId: Int,
  val userId: Int
)
