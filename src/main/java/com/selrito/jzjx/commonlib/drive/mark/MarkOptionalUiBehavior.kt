/*
 * A sealed set of UI events: one starts things up with exam and mode data, and the others handle a
 * question, skip, request detail, handle a blank or toggle a hint.
 */
package com.selrito.jzjx.commonlib.drive.mark

sealed class MarkOptionalUiBehavior {
    data class InitQuInfo(
        val examID: Int,
        val examQuNumber: String,
        val isBlankMode: Boolean,
        val defDataID: Int,
        val blankTotal: Int,
    ) : MarkOptionalUiBehavior()

    data class HandelQu(val quNumber: String, val sheetDetailID: Int?) : MarkOptionalUiBehavior()

    /**
     * Data objects carry no payload, and each is a single shared instance.
     */
    data object SkipQu : MarkOptionalUiBehavior()

    data object RequestDetail : MarkOptionalUiBehavior()

    data object HandleQuBlank : MarkOptionalUiBehavior()

    data class ShowHideHint(val isShow: Boolean) : MarkOptionalUiBehavior()
}
