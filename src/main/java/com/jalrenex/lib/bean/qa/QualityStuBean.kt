/*
 * A BaseData subclass whose QualityStuItem list, unlike the other beans here, may be null.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class QualityStuBean(val data: List<QualityStuItem>?):BaseData()
