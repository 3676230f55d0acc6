/*
 * Holds one survey entry with a url and an isWrite value kept as a nullable Int.
 */
package com.jalrenex.lib.bean.qa

data class SurveyItem(val id: Int?,
                      val title: String?,
                      val description: String?,
                      val image: String?,
                      val url: String?,
                      val isWrite: Int?,
                      val createTime: String?
)
