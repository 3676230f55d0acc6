/*
 * Wraps a non-null list of QualityRoleItem as a BaseData subclass.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class QualityRoleBean(val data:List<QualityRoleItem>) : BaseData()
