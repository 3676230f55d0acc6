/*
 * Renders one lazy-grid cell by choosing a composable from the kind of the item at the given
 * index: a question title, a question type with a note when it has no details, or a clickable
 * detail row. The owner is passed only to QuestionTitle. The navController and vm are used only to
 * build the click handler for detail rows.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController

import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.vm.ProgressVM

class ProgressGridItemContent(
    val items: List<ProgressDetailEntity>,
    val owner: ViewModelStoreOwner,
    val navController: NavHostController,
    val vm: ProgressVM
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // items[index] throws if the index is outside the list, so the grid must be sized from
        // this same list.
        when (val item = items[index]) {
            is ProgressDetailEntity.Question -> {
                QuestionTitle(owner, item)
            }

            is ProgressDetailEntity.Type -> {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    QuestionType(item)
                    if (item.detailList.isEmpty()) {
                        Text(
                            text = "尚未设置阅卷教师",
                            color = fontContentColor,
                            fontSize = 12.sp
                        )
                    }
                }
            }

            is ProgressDetailEntity.Detail -> {
                // Keyed on navController and vm, so the same handler instance is reused across
                // recompositions until either changes, which keeps QuestionItem's callback stable.
                val function = remember(navController, vm) {
                    DetailClickHandler(navController, vm)
                }
                QuestionItem(
                    entity = item,
                    onSchoolClick = function
                )
            }
        }
    }

}
