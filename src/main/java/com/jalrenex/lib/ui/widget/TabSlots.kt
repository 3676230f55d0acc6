/*
 * Names the three slots a tab row's layout can hold.
 */
package com.jalrenex.lib.ui.widget

internal enum class TabSlots {
    Tabs,
    Divider,
    Indicator
}
