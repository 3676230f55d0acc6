/*
 * Closed set of score-panel events, each naming the student it concerns, who may be null.
 */
package com.jalrenex.homework.driver

import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.StudentEntity

sealed class ApproveScoring {

    /**
     * Student defaults to null, so a hide event can leave it out.
     */
    data class ShowScorePanel(val isShow: Boolean, val student: StudentEntity? = null): ApproveScoring()

    data class ConfirmPanelItem(val student: StudentEntity?, val panelItemSet: Set<ScorePanelEntity>) : ApproveScoring()

    data class ConfirmPanelValue(val student: StudentEntity?, val value: Double) : ApproveScoring()

}
