/*
 * Wraps HomeVM.refreshAudit as a suspending callable action for the view model.
 */
package com.selrito.jzjx.commonlib.vm.home

/**
 * For [HomeVM]
 * 刷新是否审批Action
 */
internal class HomeVMRefreshAuditAction(private val vm: HomeVM) {

    suspend operator fun invoke() {
        vm.refreshAudit()
    }
}
