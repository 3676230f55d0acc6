/*
 * Fetches a commit detail by id and posts the resulting HwkCommitBean to hwkCommitData; there is
 * no catch, so a failed request throws out of load to its caller.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.network.manager.ApiQaManager

internal class HwkPublishDetailLoader(
    private val id: Int,
    private val viewModel: HwkViewModel
) {
    suspend fun load() {
        val bean: HwkCommitBean = ApiQaManager.hwkCommitDetail(id)
        viewModel.hwkCommitData.postValue(bean)
    }
}

// HwkViewModel calls it in this form.
internal suspend fun fetchPublishDetail(id: Int, vm: HwkViewModel) = HwkPublishDetailLoader(id, vm).load()
