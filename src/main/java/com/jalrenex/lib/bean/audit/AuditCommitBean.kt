/*
 * Wraps a nullable integer result in the shared BaseData response type.
 */
package com.jalrenex.lib.bean.audit

import com.jalrenex.lib.bean.BaseData

data class AuditCommitBean(val data: Int?): BaseData()
