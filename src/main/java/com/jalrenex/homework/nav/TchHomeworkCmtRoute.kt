/*
 * Serializable Navigation 3 keys for the question, mistake and student screens under
 * TchHomeworkCmtRoute.
 */
package com.jalrenex.homework.nav

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

object TchHomeworkCmtRoute {
    @Serializable
    data object Question : NavKey

    @Serializable
    data object Mistake : NavKey

    @Serializable
    data object Student : NavKey
}
