/*
 * Defines the closed set of actions a paper list screen can send, so a when over PaperListIntent
 * can be exhaustive.
 */
package com.selrito.jzjx.commonlib.drive.hwk

import com.jalrenex.lib.bean.resources.IHwkQuParam
import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class PaperListIntent {
    data class Init(val mode: Int) : PaperListIntent()

    /**
     * item is nullable, so a SelectFilter intent may carry no filter item at all.
     */
    data class SelectFilter(val item: FilterItemEntityV2?) : PaperListIntent()

    data class ShowPaperFilter(val isShow: Boolean) : PaperListIntent()

    data object ConfirmPaperFilter : PaperListIntent()

    data class EnterPaper(val paperID: Int, val isClip: Boolean, val param: IHwkQuParam) :
        PaperListIntent()

}
