/*
 * Function object that launches the request for the permissions in the held
 * MultiplePermissionsState each time it is invoked, such as on a click.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
class RequestRecordPermissionClick(
    private val recordPermission: MultiplePermissionsState
) : () -> Unit {
    override fun invoke() {
        recordPermission.launchMultiplePermissionRequest()
    }
}
