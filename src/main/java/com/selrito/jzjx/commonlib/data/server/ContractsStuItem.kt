package com.selrito.jzjx.commonlib.data.server

/**
 * Server contact entry for a student; isSelected defaults to false and is mutable local state.
 */
data class ContractsStuItem(
    val hasUse: Int,
    val name: String,
    val phone: String?,
    val studentId: Int,
    val studentNo: String,
    val userId: Int,
    var isSelected: Boolean = false
)
