/*
 * Routes a DistIntent.Init to exactly one refresh routine on DistVM, chosen by its distMode. For
 * modes 2, 4, 5, 6/11, 8 and 9 it also picks between a new-union variant and a regular variant,
 * based on ExamModeDef.isNewUnion applied to the examMode currently held in internalState. So
 * examMode must already be set before this runs.
 */
package com.jalrenex.report.vm

import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.report.driver.DistIntent

internal suspend fun DistVM.loadDistInit(intent: DistIntent) {
    // The cast makes any intent other than Init fail with a ClassCastException rather than being
    // ignored.
    when ((intent as DistIntent.Init).distMode) {
        1 -> {
            refreshSchoolOnlineSitu()
        }

        2 -> {
            val isNewUnion = ExamModeDef.isNewUnion(internalState.value.examMode)
            if (isNewUnion) {
                refreshSchoolRatioUnion()
            } else {
                refreshSchoolRatioSitu()
            }
        }

        3 -> {
            refreshResearchOnlineSitu()
        }

        4 -> {
            val isNewUnion = ExamModeDef.isNewUnion(internalState.value.examMode)
            if (isNewUnion) {
                refreshResearchRatioSituNewUnion()
            } else {
                refreshResearchRatioSitu()
            }
        }

        5 -> {
            val isNewUnion = ExamModeDef.isNewUnion(internalState.value.examMode)
            if (isNewUnion) {
                refreshResearchTopStuNewUnion()
            } else {
                refreshResearchTopStu()
            }
        }

        // Modes 6 and 11 share one branch and load the same school front distribution.
        6,
        11 -> {
            val isNewUnion = ExamModeDef.isNewUnion(internalState.value.examMode)
            if (isNewUnion) {
                refreshSchoolFrontDistNewUnion()
            } else {
                refreshSchoolFrontDist()
            }
        }

        // Modes 7 and 10 share one loader, which has no new-union variant.
        7,
        10 -> {
            refreshStuLevelDist()
        }

        8 -> {
            val isNewUnion = ExamModeDef.isNewUnion(internalState.value.examMode)
            if (isNewUnion) {
                refreshClassRatioDistUnion()
            } else {
                refreshClassRatioDist()
            }
        }

        9 -> {
            val isNewUnion = ExamModeDef.isNewUnion(internalState.value.examMode)
            if (isNewUnion) {
                refreshNewUnionHighScoreMass()
            } else {
                refreshUnionHighScoreMass()
            }
        }

        else -> {}
    }
}
