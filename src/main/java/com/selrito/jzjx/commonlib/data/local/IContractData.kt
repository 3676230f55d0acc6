/*
 * Describes a contract whose properties all have fixed defaults, so an implementation that
 * overrides nothing reads as an unused Chinese contract with IDs of -1.
 */
package com.selrito.jzjx.commonlib.data.local

import com.selrito.jzjx.commonlib.enums.Subject

interface IContractData {
    val subject: Subject get() = Subject.CHINESE
    val contractID: Int get() = -1
    val contractUserID: Int get() = -1
    val contractName: String get() = "学生"
    val contractNo: String get() = "123456789"
    val contractPhone: String get() = "12345678901"
    val isUsed: Boolean get() = false
}
