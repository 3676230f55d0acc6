/*
 * Groups three navigation string constants and an annotation that restricts String values to them.
 */
package com.selrito.jzjx.commonlib.enums

import androidx.annotation.StringDef

object MarkProgressDef {

    const val NAV_LIST = "list"

    const val NAV_DETAIL = "detail"

    const val NAV_UNION_DETAIL = "union_detail"

    /**
     * SOURCE retention keeps this check for lint only; it is dropped at compile time.
     */
    @StringDef(NAV_LIST, NAV_DETAIL, NAV_UNION_DETAIL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkProgressNav

}
