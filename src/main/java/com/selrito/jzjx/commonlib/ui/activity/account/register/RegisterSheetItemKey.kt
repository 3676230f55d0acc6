/*
 * Builds lazy-list keys by index, passing the key function both the index and the matching entity
 * from items.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import com.selrito.jzjx.commonlib.drive.account.RegisterSheetEntity

class RegisterSheetItemKey(
    private val key: (index: Int, item: RegisterSheetEntity) -> Any,
    private val items: List<RegisterSheetEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
