package com.jalrenex.report.vm

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.report.driver.report.SchoolIntent

// matches the selected balance item or the "all" item (id -1)
internal fun handelBalanceFilterMatcher(intent: SchoolIntent.SelectBalanceFilter): (FilterItemEntityV2) -> Boolean = {
    it.id == intent.balance.id || it.id == -1
}
