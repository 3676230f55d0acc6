/*
 * Adds one row per entry of the view model's progress list to a lazy list, and is used as the
 * content lambda of a lazy column. Tapping a subject in a row first dispatches a detail-init
 * intent with union set to false, and only then navigates to the detail route, so the request goes
 * out before the route changes.
 */
package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkProgressVM

internal class SubjectListContent(
    private val vm: MarkProgressVM,
    private val navController: NavHostController,
) : (LazyListScope) -> Unit {

    override operator fun invoke(lazyColumn: LazyListScope) = with(lazyColumn) {

        val progressList = vm.progressList

        // Rows are keyed by uid, so uids must be unique within the list, because the lazy list
        // throws on duplicate keys.
        items(
            items = progressList,
            key = { it.uid },
        ) { entity ->
            ExamItem(
                modifier = Modifier.background(Color.White),
                entity = entity,
                onSubject = {
                    vm.dispatch(
                        MarkProgressIntent.InitDetail(
                            isUnion = false,
                            examID = it.examID,
                            subjectID = it.subjectID
                        )
                    )
                    navController.navigate("detail") {
                        // Single-top launching stops repeated taps from stacking extra detail
                        // entries when detail is already on top of the back stack.
                        this.launchSingleTop = true
                    }
                }
            )
        }

    }
}
