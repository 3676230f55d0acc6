/*
 * Holds one survey with its title, description, image, creation time and question list, all
 * nullable.
 */
package com.jalrenex.lib.bean.qa

data class SurveyDetailData(val createTime: String?,
                            val description: String?,
                            val id: Int?,
                            val image: String?,
                            val questionList: List<SurveyQu>?,
                            val title: String?
)
