/*
 * Composition local for CompositePdfVM; a read outside any providing scope throws "No
 * CompositePdfVM".
 */
package com.jalrenex.homework.vm.composite

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalCompositePdfVM: ProvidableCompositionLocal<CompositePdfVM> = compositionLocalOf<CompositePdfVM> { error("No CompositePdfVM") }
