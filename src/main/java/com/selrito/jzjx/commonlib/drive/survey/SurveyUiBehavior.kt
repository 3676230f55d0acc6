/*
 * Actions for the survey screen; RequestBanner carries no data, so one object serves every
 * request.
 */
package com.selrito.jzjx.commonlib.drive.survey

sealed class SurveyUiBehavior {
    object RequestBanner : SurveyUiBehavior()
}
