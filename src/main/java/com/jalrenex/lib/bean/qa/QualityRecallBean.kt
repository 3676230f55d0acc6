/*
 * Wraps a non-null list of QualityRecallItem and extends BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class QualityRecallBean(val data: List<QualityRecallItem>):BaseData()
