/*
 * Carries level and subject IDs with their names; any field left unset defaults to -1 or an empty
 * string.
 */
package com.jalrenex.homework.driver

sealed class AssignUiState {

    data class InternalState(
        val levelID: Int = -1,
        val subjectID: Int = -1,
        val levelName: String = "",
        val subjectName: String = ""
    ): AssignUiState()

}
