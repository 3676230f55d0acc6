/*
 * Declares the two intents for vacation content: Init carries the homework and group IDs, a name
 * and start and end times, while RefreshContent carries no data.
 */
package com.jalrenex.homework.driver.vacation

sealed class VacationContentIntent {
    data class Init(val homeworkID: Int, val groupID: Int, val name: String, val startTime: String, val endTime: String) : VacationContentIntent()
    data object RefreshContent : VacationContentIntent()
}
