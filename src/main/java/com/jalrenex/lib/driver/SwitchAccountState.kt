/*
 * Splits the screen's state into three independent parts (working account data, a
 * delete-confirmation dialog and an error dialog), with defaults of false flags, null ids and
 * profiles, and an empty token.
 */
package com.jalrenex.lib.driver

import com.jalrenex.lib.storage.datastore.ProfileEntity

sealed class SwitchAccountState {
    data class InternalState(
        val currentID: Int? = null,
        val isManage: Boolean = false,
        val oriToken: String = "",
        val oriSchoolID: Int? = null
    ) : SwitchAccountState()

    data class DeleteState(
        val isShow: Boolean = false,
        val target: ProfileEntity? = null
    ) : SwitchAccountState()

    data class ErrorState(
        val isShow: Boolean = false,
        val profile: ProfileEntity? = null
    ) : SwitchAccountState()
}
