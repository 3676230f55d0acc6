/*
 * Composition local for VacationContentDetailVM; a read with no provider throws
 * IllegalStateException through error().
 */
package com.jalrenex.homework.vm.vacation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalVacationContentDetailVM: ProvidableCompositionLocal<VacationContentDetailVM> = compositionLocalOf<VacationContentDetailVM>{
    error("No VacationDetailVM")
}
