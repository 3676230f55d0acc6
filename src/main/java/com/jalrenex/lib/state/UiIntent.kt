/*
 * Empty open base type for intent classes to extend; it carries no data.
 */
package com.jalrenex.lib.state

open class UiIntent
