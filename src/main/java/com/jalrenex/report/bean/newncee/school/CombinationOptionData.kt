/*
 * One option entry that pairs a nullable id with a nullable name.
 */
package com.jalrenex.report.bean.newncee.school

data class CombinationOptionData(
  val id: Int?,
  val name: String?
)
