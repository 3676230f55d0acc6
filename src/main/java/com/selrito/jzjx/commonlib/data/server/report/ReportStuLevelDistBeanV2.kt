/*
 * BaseData response wrapping a read-only, nullable list of ReportStuLevelDistDataV2 entries.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData
import java.io.Serializable

data class ReportStuLevelDistBeanV2(val data: List<ReportStuLevelDistDataV2>?): BaseData(),
    Serializable
