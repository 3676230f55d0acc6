/*
 * Handles an InitDetail intent: refreshes the list first when isInitList is set, then loads detail
 * for that exam and subject.
 */
package com.selrito.jzjx.commonlib.vm.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkProgressIntent

private suspend fun MarkProgressVM.dispatchInitDetail(intent: MarkProgressIntent) {
    if ((intent as MarkProgressIntent.InitDetail).isInitList) {
        refreshList()
    }
    initDetail(
        examID = intent.examID,
        subjectID = intent.subjectID
    )
}
