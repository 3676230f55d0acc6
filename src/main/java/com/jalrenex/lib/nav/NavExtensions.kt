/*
 * Swaps the top of a back stack for a new key.
 */
package com.jalrenex.lib.nav

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

fun NavBackStack<NavKey>.replace(nav: NavKey) {
    add(nav)
    if (size > 1) {
        // Removes the entry just below the new key, so [A, B] plus C becomes [A, C]; on an empty
        // stack only the key is added.
        removeAt(lastIndex - 1)
    }
}
