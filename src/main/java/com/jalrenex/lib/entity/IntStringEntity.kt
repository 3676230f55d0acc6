/*
 * Pairs an integer with a string as one immutable value.
 */
package com.jalrenex.lib.entity

data class IntStringEntity(val intValue: Int, val stringValue: String)
