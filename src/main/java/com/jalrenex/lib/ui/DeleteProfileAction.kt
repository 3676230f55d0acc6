/*
 * A callback that takes a profile and dispatches a DeleteAccount intent for it, with the flag
 * true, to the view model.
 */
package com.jalrenex.lib.ui

import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.vm.SwitchAccountVM

internal class DeleteProfileAction(private val vm: SwitchAccountVM) : (ProfileEntity) -> Unit {
    override fun invoke(profile: ProfileEntity) {
        vm.dispatch(SwitchAccountIntent.DeleteAccount(true, profile))
    }
}
