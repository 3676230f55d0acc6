/*
 * Sealed set of UI actions, so a `when` over a ContractsUiBehavior value can be exhaustive without
 * an else branch.
 */
package com.selrito.jzjx.commonlib.drive

sealed class ContractsUiBehavior {

    data class SearchContracts(val keywords: String?) : ContractsUiBehavior()
    object RefreshContracts : ContractsUiBehavior()
    data class ShowContractsFilter(val isShow: Boolean) : ContractsUiBehavior()
    object ConfirmFilter : ContractsUiBehavior()
    data class SelectContractsFilter(val parentID: Int, val id: Int) : ContractsUiBehavior()
    /**
     * name and phone default to empty strings, so ShowCall(false) can be built without them.
     */
    data class ShowCall(val isShow: Boolean, val name: String = "", val phone: String = "") :
        ContractsUiBehavior()
}
