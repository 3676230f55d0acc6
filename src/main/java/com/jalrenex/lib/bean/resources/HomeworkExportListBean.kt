/*
 * Wraps a nullable list of HomeworkExportData within the BaseData response.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class HomeworkExportListBean(
        val data: List<HomeworkExportData>?
): BaseData()
