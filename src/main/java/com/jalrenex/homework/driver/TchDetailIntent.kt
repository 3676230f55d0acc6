/*
 * Sealed action type with a single case carrying an integer ID.
 */
package com.jalrenex.homework.driver

sealed class TchDetailIntent {

    data class Init(val hwkID: Int) : TchDetailIntent()
}
