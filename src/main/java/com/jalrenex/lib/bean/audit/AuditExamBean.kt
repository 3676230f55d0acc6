/*
 * Holds a nullable page of exam data on top of BaseData.
 */
package com.jalrenex.lib.bean.audit

import com.jalrenex.lib.bean.BaseData

data class AuditExamBean(var data: AuditExamData?) : BaseData()
