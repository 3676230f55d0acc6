/*
 * Groups the report screens' navigation keys as serializable data objects. Each one implements
 * TchReportNavKey, so a back stack can hold them and save them by serialization.
 */
package com.jalrenex.report

import kotlinx.serialization.Serializable

object TchReportNav {
    @Serializable
    data object None : TchReportNavKey

    @Serializable
    data object Union : TchReportNavKey

    @Serializable
    data object Course : TchReportNavKey

    @Serializable
    data object HeadClass : TchReportNavKey

    @Serializable
    data object Research : TchReportNavKey

    @Serializable
    data object School : TchReportNavKey

    @Serializable
    data object Student : TchReportNavKey

    @Serializable
    data object Comment : TchReportNavKey
}
