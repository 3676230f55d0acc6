/*
 * Wraps a single nullable SurveyDetailData value and extends BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class SurveyDetailBean(
    val data: SurveyDetailData?
): BaseData()
