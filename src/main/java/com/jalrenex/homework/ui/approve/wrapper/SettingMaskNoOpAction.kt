/*
 * A click handler that does nothing when it is invoked.
 */
package com.jalrenex.homework.ui.approve.wrapper

public class SettingMaskNoOpAction : () -> Unit {

    override fun invoke() {
    }

}
