/*
 * Composition local for VacationCheckVM; a read with no provider throws "No VacationCheckVM".
 */
package com.jalrenex.homework.vm.vacation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalVacationCheckVM: ProvidableCompositionLocal<VacationCheckVM> = compositionLocalOf<VacationCheckVM>{
    error("No VacationCheckVM")
}
