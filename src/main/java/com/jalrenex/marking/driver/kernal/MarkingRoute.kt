/*
 * Route names for marking and setting, held as compile-time string constants.
 */
package com.jalrenex.marking.driver.kernal

object MarkingRoute {
    const val MARKING = "marking"
    const val SETTING = "setting"
}
