/*
 * Supplies the bodies of two navigation destinations: one shows the camera screen, and the other
 * shows the photo screen opened at a starting index.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal object `ComposableSingletons$VacationImageActivityKt` {
    internal val cameraScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = @Composable { backStackEntry ->
        VacationCameraScreen()
    }
    /**
     * defIndex falls back to 0 when the entry has no arguments bundle, and Bundle.getInt also
     * returns 0 when the key is missing.
     */
    internal val photoScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = @Composable { backStackEntry ->
        VacationPhotoScreen(
            defIndex = backStackEntry.arguments?.getInt("defIndex") ?: 0
        )
    }
}
