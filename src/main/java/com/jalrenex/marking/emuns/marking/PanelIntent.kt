/*
 * Two plain constants, FULL and ZERO, with no values attached.
 */
package com.jalrenex.marking.emuns.marking

enum class PanelIntent {
    FULL,
    ZERO
}
