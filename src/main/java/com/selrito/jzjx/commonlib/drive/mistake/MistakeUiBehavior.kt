/*
 * Enumerates, as a sealed hierarchy, every UI event the mistake screen can send, so a when over it
 * is exhaustive; each case holds only immutable vals, and questions are addressed by an Int uid.
 */
package com.selrito.jzjx.commonlib.drive.mistake

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

@Stable
@Immutable
sealed class MistakeUiBehavior {
    @Stable
    @Immutable
    data object RequestFilter : MistakeUiBehavior()

    @Stable
    @Immutable
    data class RequestQuList(val isRefresh: Boolean) : MistakeUiBehavior()

    @Stable
    @Immutable
    data class ShowFilter(val isShow: Boolean) : MistakeUiBehavior()

    @Stable
    @Immutable
    data class SelectFilter(val parentID: Int, val childID: Int) : MistakeUiBehavior()

    @Stable
    @Immutable
    data object ConfirmFilter : MistakeUiBehavior()

    @Stable
    @Immutable
    data class UpdateQuWebHeight(val uid: Int, val height: Int) : MistakeUiBehavior()

    /**
     * Carries optQuID beside uid, so several heights can be reported under one question uid.
     */
    @Stable
    @Immutable
    data class UpdateOptQuHeight(val uid: Int, val optQuID: Int, val height: Int) : MistakeUiBehavior()

    @Stable
    @Immutable
    data class ExpandQu(val uid: Int, val isExpand: Boolean) : MistakeUiBehavior()
}
