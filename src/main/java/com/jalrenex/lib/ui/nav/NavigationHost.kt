/*
 * Wraps the navigation library's NavHost so screen changes slide horizontally for 400 ms by
 * default. Forward navigation brings the new screen in from the right while the old one leaves to
 * the left, and back navigation reverses both. The graph is built once from the builder lambda and
 * reused until the route, start destination or builder changes.
 */
package com.jalrenex.lib.ui.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

/**
 * In each slide lambda `it` is the full width, so an offset of `it` starts off-screen to the right
 * and `-it` starts off-screen to the left.
 */
@Composable
fun SwipeNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    startDestination: String,
    contentAlignment: Alignment = Alignment.Center,
    route: String? = null,
    enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideInHorizontally(animationSpec = tween(400)) { it }
    },
    exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutHorizontally(animationSpec = tween(400)) { -it }
    },
    popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideInHorizontally(animationSpec = tween(400)) { -it }
    },
    popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutHorizontally(animationSpec = tween(400)) { it }
    },
    builder: NavGraphBuilder.() -> Unit,
) {
    // Builder is a key, so passing a new lambda instance on recomposition rebuilds the graph.
    val graph = remember(route, startDestination, builder) {
        NavGraphBuilder(
            navController.navigatorProvider, startDestination, route
        ).apply(builder).build()
    }
    NavHost(
        navController,
        graph,
        modifier,
        contentAlignment,
        enterTransition,
        exitTransition,
        popEnterTransition,
        popExitTransition
    )
}
