/*
 * Immutable holder of four non-null integer counts, carried by MarkCountBean.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkCountData(
    val readCount: Int,
    val readCountAll: Int,
    val workload: Int,
    val workloadAll: Int
)
