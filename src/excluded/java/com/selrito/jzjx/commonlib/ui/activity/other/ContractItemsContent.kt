/*
 * Serves as a lazy-list row lambda: it fetches the contract at the index and renders the
 * activity's role-specific row with a remembered action.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalrenex.lib.bean.cms.ContractItemV2
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

/**
 * Item content for the contracts list: teachers get the student item, everyone else the teacher item.
 */
class ContractItemsContent(
    private val items: List<ContractItemV2>,
    private val activity: ContractsActivity,
    private val vm: ContractsVM,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the list's item count must match items.
        val item: ContractItemV2 = items[index]
        if (ClientUtil.isTeacher()) {
            activity.ContractStuItem(item, remember(vm) { ContractStuAction(vm) })
        } else {
            // Keyed on item too, since this action holds it; a new item rebuilds it.
            activity.ContractTchItem(item, remember(item, vm) { ContractTchAction(item, vm) })
        }
    }
}
