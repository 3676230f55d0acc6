/*
 * Sets the given playing state to true, so composables reading it recompose.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.runtime.MutableState

suspend fun homeNavigationSetPlaying(isPlaying: MutableState<Boolean>) {
    isPlaying.value = true
}
