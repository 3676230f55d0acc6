/*
 * Holds one composable lambda for each NavHost route (content, detail, upload and bind), each with
 * the signature a composable route destination expects.
 */
package com.jalrenex.homework.ui.tch

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * NavHost 各路由页面内容的单例持有。
 *
 * 说明：
 * - √ 每个对象分别对应 NavHost 的一个路由页面
 */
internal object `ComposableSingletons$VacationContentDetailActivityKt` {
    /**
     * Each lambda ignores its NavBackStackEntry, so no route argument reaches these screens
     * through it.
     */
    val contentScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            VacationContentScreen()
        }

    val detailScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            VacationDetailScreen()
        }

    val uploadScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            VacationUploadScreen()
        }

    val bindScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            VacationBindScreen()
        }
}
