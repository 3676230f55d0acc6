/*
 * Wraps a nullable list of StuRegisterSchoolItem entries and extends BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class StuRegisterSchoolBean(
    val data: List<StuRegisterSchoolItem>?
):BaseData()
