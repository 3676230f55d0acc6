/*
 * Asks ApiQaManager to send a commit notification for one homework and posts its result;
 * exceptions are not caught here.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import com.jalrenex.lib.network.manager.ApiQaManager

suspend fun HwkViewModel.sendCommitNotice(hwkID: Int) {
    hwkCommitNotificationData.postValue(ApiQaManager.notifyCommit(hwkID))
}

// HwkViewModel calls it in this form.
suspend fun fetchNotifyCommit(hwkID: Int, vm: HwkViewModel) = vm.sendCommitNotice(hwkID)
