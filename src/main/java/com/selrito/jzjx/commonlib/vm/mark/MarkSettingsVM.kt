/*
 * Mark-settings view model that only inherits BaseViewModel's network managers.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import com.selrito.jzjx.commonlib.vm.BaseViewModel

class MarkSettingsVM(app: Application) : BaseViewModel(app) {

}
