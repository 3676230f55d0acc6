package com.jalrenex.homework.vm

import androidx.compose.runtime.compositionLocalOf

/**
 * Has no default value: reading it outside a provider that supplies a CompositionDetailVM throws
 * at once.
 */
val LocalCompositionDetailVM = compositionLocalOf<CompositionDetailVM> {
    error("No CompositionDetailVM")
}
