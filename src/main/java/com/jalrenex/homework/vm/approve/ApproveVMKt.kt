/*
 * Composition local for ApproveVM; a read with no provider throws "No ApproveVM".
 */
package com.jalrenex.homework.vm.approve

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalApproveVM:ProvidableCompositionLocal<ApproveVM> =compositionLocalOf<ApproveVM>{error("No ApproveVM")}
