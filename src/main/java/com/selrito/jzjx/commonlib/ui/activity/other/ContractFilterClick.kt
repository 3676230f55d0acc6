/*
 * Click handler that dispatches a ShowFilter(true) intent to the given ContractsVM each time it
 * runs.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import com.selrito.jzjx.commonlib.drive.ContractsIntent
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

class ContractFilterClick(private val vm: ContractsVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(ContractsIntent.ShowFilter(true))
    }

}
