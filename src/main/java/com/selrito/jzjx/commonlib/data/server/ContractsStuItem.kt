/*
 * Server record of a student contact that satisfies IContractData by mapping its studentId,
 * userId, name and studentNo onto the contract fields; isSelected is mutable selection state.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.IContractData

data class ContractsStuItem(
    val hasUse: Int,
    val name: String,
    val phone: String?,
    val studentId: Int,
    val studentNo: String,
    val userId: Int,
    var isSelected: Boolean = false
) : IContractData {
    override val contractID: Int get() = studentId
    override val contractUserID: Int get() = userId
    override val contractName: String get() = name
    override val contractNo: String get() = studentNo
    /**
     * A null phone becomes an empty string, so contractPhone never returns null.
     */
    override val contractPhone: String get() = phone ?: ""
    // hasUse 1 means registered (as ContractsActivity shows it)
    override val isUsed: Boolean get() = hasUse == 1
}
