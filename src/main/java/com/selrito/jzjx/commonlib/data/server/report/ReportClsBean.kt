package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

/**
 * response   {"data":[{"name":"四班"},{"name":"五班"},{"name":"六班"},{"name":"七班"},{"name":"八班"},{"name":"一班"},{"name":"二班"},{"name":"三班"}]}
 */
data class ReportClsBean(
        var data: MutableList<ReportClsData>?
): BaseData()
