/*
 * Composition locals that carry two NavHostControllers down the tree; reading one with no provider
 * above it throws an IllegalStateException from error.
 */
package com.jalrenex.homework.nav

import androidx.compose.runtime.compositionLocalOf
import androidx.navigation.NavHostController

val LocalVacationContentDetailNavController =
    compositionLocalOf<NavHostController> { error("No LocalVacationContentDetailNavController") }

val LocalVacationImageNavController =
    compositionLocalOf<NavHostController> { error("No LocalVacationImageNavController") }
