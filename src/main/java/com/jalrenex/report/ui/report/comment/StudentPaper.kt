/*
 * Shows a student answer sheet card whose details link opens the original student papers for the
 * selected class and subject. Exam and class identifiers come from the comment view model's
 * collected states and are read when the link is tapped.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.R
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalCommentViewModel

@Composable
fun StudentPaper() {

    val context = LocalContext.current

    val pxVm = LocalCommentViewModel.current

    val kernalState = pxVm.kernalState.collectAsState()

    val internalState = pxVm.internalState.collectAsState()

    // The card appears only when the class key prints as a non-empty string; a null class number
    // or null key gives null, which also hides it.
    if (!internalState.value.classNum?.key?.toString().isNullOrEmpty()) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "学生答卷",
            icon = R.drawable.ic_rpt_book_tch,
            descContent = {
                LineText(
                    text = "详情",
                    onClick = remember(context, kernalState, internalState) {
                        {
                            // A missing class number becomes an empty string and a missing subject
                            // an id of -1 before routing.
                            ReportModuleRouter.startStuPaperOrigin(
                                context,
                                kernalState.value.statID,
                                kernalState.value.examID,
                                internalState.value.classType,
                                internalState.value.classNum?.keyString() ?: "",
                                internalState.value.subject?.id ?: -1
                            )
                        }
                    }
                )
            }
        ) {
        }
    }

}
