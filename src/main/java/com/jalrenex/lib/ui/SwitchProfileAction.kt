/*
 * A callback that takes a profile and dispatches a SwitchAccount intent for it to the view model;
 * AccountItemContent keeps one per view model.
 */
package com.jalrenex.lib.ui

import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.vm.SwitchAccountVM

internal class SwitchProfileAction(private val vm: SwitchAccountVM) : (ProfileEntity) -> Unit {
    override fun invoke(profile: ProfileEntity) {
        vm.dispatch(SwitchAccountIntent.SwitchAccount(profile))
    }
}
