/*
 * Holds the isFinishing and isRefresh flags, both true by default.
 */
package com.jalrenex.lib.ui.widget

data class SmartSwipeRefreshAnimateFinishing(val isFinishing:Boolean = true,val isRefresh: Boolean =true)
