/*
 * Marker roles, each with an id from 1 to 4 that is one above its ordinal.
 */
package com.jalrenex.marking.emuns.marking

enum class Role(val id: Int) {
    FIRST(1),
    SECOND(2),
    THIRD(3),
    ARBITRATE(4)
}
