/*
 * Declares FoldState, a class with no constructor parameters, members or state.
 */
package com.jalrenex.lib.effect

class FoldState
