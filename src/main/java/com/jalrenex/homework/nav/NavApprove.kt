/*
 * Serializable Navigation 3 keys for the approval flow's workshop and question screens.
 */
package com.jalrenex.homework.nav

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

object NavApprove {
    @Serializable
    data object Workshop : NavKey

    @Serializable
    data object Question : NavKey
}
