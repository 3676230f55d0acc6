/*
 * Streams the view model's notification channel into a collector tied to the activity. bind
 * suspends for as long as collection runs.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import com.selrito.jzjx.commonlib.vm.survey.SurveyDetailVM

import kotlinx.coroutines.flow.receiveAsFlow

internal class SurveyDetailNotificationBinder(
    private val vm: SurveyDetailVM,
    private val activity: SurveyDetailActivity,
) {
    suspend fun bind() {
        vm.uiNotification.receiveAsFlow().collect(SurveyDetailNotificationCollector(activity))
    }
}
