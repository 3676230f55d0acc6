/*
 * Holds two posture flags that are both false by default and compared by value.
 */
package com.jalrenex.lib.ui.base

data class FoldingEntity (
        val isTabletPosture: Boolean = false,
        val isBookPosture: Boolean = false
)
