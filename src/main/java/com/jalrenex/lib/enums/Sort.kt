/*
 * Two sort directions, descending and ascending, with no id or label attached.
 */
package com.jalrenex.lib.enums

enum class Sort {
    DESC,
    ASC
}
