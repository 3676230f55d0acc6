/*
 * Local names for homework analysis, report and resource beans, whose targets are spread over the
 * qa, cms and resources packages of the library.
 */
package com.selrito.jzjx.commonlib.data.server.hwk

// These types moved to com.jalrenex.lib; the names below keep the imports of the older screens working.
typealias HwkAnalysisBean = com.jalrenex.lib.bean.qa.HwkAnalysisBean
/**
 * HwkCheckTchBean is the one alias here pointing into cms; the report types point into qa.
 */
typealias HwkCheckTchBean = com.jalrenex.lib.bean.cms.HwkCheckTchBean
typealias HwkQuDetailBean = com.jalrenex.lib.bean.resources.HwkQuDetailBean
typealias HwkQuDetailData = com.jalrenex.lib.bean.resources.HwkQuDetailData
typealias HwkReportBean = com.jalrenex.lib.bean.qa.HwkReportBean
typealias HwkReportDetailBean = com.jalrenex.lib.bean.qa.HwkReportDetailBean
typealias HwkReportQuItem = com.jalrenex.lib.bean.qa.HwkReportQuItem
typealias HwkResourceSourceBean = com.jalrenex.lib.bean.resources.HwkResourceSourceBean
typealias ResourceRegionBean = com.jalrenex.lib.bean.resources.ResourceRegionBean
