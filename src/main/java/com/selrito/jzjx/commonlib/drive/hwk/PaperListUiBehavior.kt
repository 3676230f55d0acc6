/*
 * Actions a paper list page sends: start in a mode, load or refresh papers, open a paper, and
 * show, pick and confirm a filter.
 */
package com.selrito.jzjx.commonlib.drive.hwk

import com.selrito.jzjx.commonlib.data.local.IHwkQuParam

/**页面UI行为 */
sealed class PaperListUiBehavior {
    data class Init(val mode: Int) : PaperListUiBehavior()
    data class RequestPaperList(val isRefresh: Boolean) : PaperListUiBehavior()
    data class EnterPaper(val paperID: Int, val isClip: Boolean, val param: IHwkQuParam) : PaperListUiBehavior()
    data class ShowPaperFilter(val isShow: Boolean) : PaperListUiBehavior()
    data class SelectPaperFilter(val parentID: Int, val childID: Int) : PaperListUiBehavior()
    /**
     * Carries no data, so one shared instance serves every confirm.
     */
    object ConfirmPaperFilter : PaperListUiBehavior()
}
