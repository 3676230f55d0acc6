/*
 * Wraps HomeVM.refreshResource as a plain, non-suspending callable action for the view model.
 */
package com.selrito.jzjx.commonlib.vm.home

internal class HomeVMRefreshResourceAction(private val vm: HomeVM) {

    //刷新资料
    operator fun invoke() {
        vm.refreshResource()
    }
}
