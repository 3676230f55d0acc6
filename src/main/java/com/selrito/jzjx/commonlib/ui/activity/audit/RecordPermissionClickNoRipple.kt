/*
 * Makes an element clickable without a ripple, so that a tap launches the permission request held
 * by the given accompanist MultiplePermissionsState through RequestRecordPermissionClick.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

/**
 * The opt-in is needed because the accompanist permissions API used here is marked experimental.
 */
@OptIn(ExperimentalPermissionsApi::class)
class RecordPermissionClickNoRipple(private val recordPermission: MultiplePermissionsState) {
    /**
     * Must run in composition so the remembered interaction source stays tied to this call site.
     */
    @Composable
    operator fun invoke(modifier: Modifier) = modifier.clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() },
        onClick = RequestRecordPermissionClick(recordPermission)
    )
}
