/*
 * Wraps a single non-null ReportClsQuAnalysisData payload in a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportClsQuAnalysisBean(
    var data:ReportClsQuAnalysisData,
):BaseData()
