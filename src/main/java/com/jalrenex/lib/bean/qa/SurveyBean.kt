/*
 * Wraps a single nullable SurveyData value and extends BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class SurveyBean(
    val data: SurveyData?
):BaseData()
