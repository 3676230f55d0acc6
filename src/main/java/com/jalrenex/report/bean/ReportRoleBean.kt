/*
 * Wraps a nullable ReportRoleData as a BaseData subclass, usable wherever BaseData is accepted.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class ReportRoleBean(val data:ReportRoleData?):BaseData()
