/*
 * Wraps one optional statistics page in the BaseData response type.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class QualityStuStatBean(
    val data: QualityStuStatData?
):BaseData()
