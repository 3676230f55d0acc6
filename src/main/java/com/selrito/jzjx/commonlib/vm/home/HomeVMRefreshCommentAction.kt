/*
 * Wraps HomeVM.refreshComment as a suspending callable action for the view model.
 */
package com.selrito.jzjx.commonlib.vm.home

internal class HomeVMRefreshCommentAction(private val vm: HomeVM) {

    //刷新批注数据
    suspend operator fun invoke() {
        vm.refreshComment()
    }
}
