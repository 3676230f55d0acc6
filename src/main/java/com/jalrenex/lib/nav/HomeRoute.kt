/*
 * Fixed string route names for the home-level destinations, held as compile-time constants so they
 * are inlined wherever used.
 */
package com.jalrenex.lib.nav

object HomeRoute {

    const val HOME = "home"
    const val AI = "ai"
    const val EXACT = "exact"
    const val EXAM_POINT = "exam_point"
    const val MINE = "mine"
    const val HOME_MESSAGE = "home_message"
    const val STATISTICS = "statistics"

}
