/*
 * Holds vacation content state in one variant, InternalState, which carries the same five fields
 * as the Init intent plus a loading state; every field has a default, so it can be built with no
 * arguments.
 */
package com.jalrenex.homework.driver.vacation

import com.jalrenex.lib.state.LoadingState

sealed class VacationContentState {
    data class InternalState(
        val homeworkID: Int = -1,
        val groupID: Int = -1,
        val name: String = "",
        val startTime: String = "",
        val endTime: String = "",
        val loading: LoadingState = LoadingState.IDLE
    ) : VacationContentState()
}
