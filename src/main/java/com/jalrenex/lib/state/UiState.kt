/*
 * Empty open base type for state classes to extend; it holds nothing.
 */
package com.jalrenex.lib.state

open class UiState
