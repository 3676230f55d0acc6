/*
 * Each user action on a contracts screen is a case of one sealed intent, so a `when` over it can
 * cover every case.
 */
package com.selrito.jzjx.commonlib.drive

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class ContractsIntent {
    data class ShowFilter(val isShow: Boolean) : ContractsIntent()
    data object RefreshContracts : ContractsIntent()
    data class SearchContracts(val keywords: String?) : ContractsIntent()
    data class SelectFilter(val item: FilterItemEntityV2?) : ContractsIntent()
    data object ConfirmFilter : ContractsIntent()
    /**
     * `ShowDial(false)` can be built without contact details, since `name` and `phone` default to
     * empty.
     */
    data class ShowDial(val isShow: Boolean, val name: String = "", val phone: String = "") : ContractsIntent()
}
