/*
 * Declares a singleton object with no members or state.
 */
package com.jalrenex.paper.stroage

object ResourceCache {
}
