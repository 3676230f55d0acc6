/*
 * Lists the paper library screen's UI events as a sealed hierarchy, so a when over them can be
 * exhaustive.
 */
package com.selrito.jzjx.commonlib.drive.paper

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

@Stable
@Immutable
sealed class PaperLibUiBehavior {

    @Stable
    @Immutable
    data class ShowFilter(val isShow: Boolean) : PaperLibUiBehavior()

    @Stable
    @Immutable
    data class SelectFilter(val parentID: Int, val childID: Int) : PaperLibUiBehavior()

    @Stable
    @Immutable
    object ConfirmFilter : PaperLibUiBehavior()

    /**
     * Both IDs are nullable, so either a level or a subject may be sent without the other.
     */
    @Stable
    @Immutable
    data class LevelSubject(val levelID: Int?, val subjectID: Int?) : PaperLibUiBehavior()

    @Stable
    @Immutable
    object Init : PaperLibUiBehavior()

}
