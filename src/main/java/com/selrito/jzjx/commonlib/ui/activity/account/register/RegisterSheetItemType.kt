package com.selrito.jzjx.commonlib.ui.activity.account.register

import com.selrito.jzjx.commonlib.drive.account.RegisterSheetEntity

class RegisterSheetItemType(private val items: List<RegisterSheetEntity>) : (Int) -> Any? {
    // No content type is set; the item is only looked up.
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index, though the value is unused.
        items[index]
        return null
    }
}
