/*
 * Lists, as a sealed hierarchy, the actions an account-switching screen can send, so a when over
 * them must cover every case.
 */
package com.jalrenex.lib.driver

import com.jalrenex.lib.storage.datastore.ProfileEntity

sealed class SwitchAccountIntent {
    data object RefreshAccountList : SwitchAccountIntent()
    data class SwitchAccount(val profile: ProfileEntity) : SwitchAccountIntent()
    data object ToggleManage : SwitchAccountIntent()
    data object AddAccount : SwitchAccountIntent()
    data class ShowErrDialog(val isShow: Boolean) : SwitchAccountIntent()
    /**
     * Carries a show flag together with the target profile, and that profile may be null.
     */
    data class DeleteAccount(val isShow: Boolean, val profile: ProfileEntity?) : SwitchAccountIntent()
    data object ConfirmDelete : SwitchAccountIntent()
    data object ConfirmErr : SwitchAccountIntent()
    data object Init : SwitchAccountIntent()
}
