/*
 * Wraps a nullable AppVersionData payload in a BaseData subclass.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class AppVersionBean(
    val data: AppVersionData?
) : BaseData()
