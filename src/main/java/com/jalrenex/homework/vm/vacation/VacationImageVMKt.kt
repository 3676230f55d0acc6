/*
 * Supplies VacationImageVM to composables; reading it without a provider throws an error.
 */
package com.jalrenex.homework.vm.vacation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalVacationImageVM: ProvidableCompositionLocal<VacationImageVM> =
    compositionLocalOf { error("NO VacationImageVM") }
