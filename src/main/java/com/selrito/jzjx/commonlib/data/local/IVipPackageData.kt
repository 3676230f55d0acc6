/*
 * A VIP package's display name and its amount as a Double.
 */
package com.selrito.jzjx.commonlib.data.local

interface IVipPackageData {
    val packageName: String
    val packageAmount: Double
}
