/*
 * Builds one lazy-list row by looking up the chapter at the index, creating its tap and long-press
 * callbacks, and passing all three to the activity's ChapterItem composable.
 */
package com.jalrenex.paper.ui.miccls

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalrenex.paper.eneity.MicClsChapterEntity
import com.jalrenex.paper.vm.MicClsVM

class ChapterListItem(
    private val items: List<MicClsChapterEntity>,
    private val activity: MicClsActivity,
    private val vm: MicClsVM
) {
    @Composable
    fun LazyItemScope.ItemContent(index: Int) {
        val item = items[index]
        // Keyed on index and item, so a changed row gets a new callback.
        val onItemClick = remember(vm, index, item) {
            ExpandChapterCallback(vm, index, item)
        }
        // Keyed only on vm and activity, so it survives changes to index or item.
        val onItemLongClick = remember(vm, activity) {
            OpenVideoCallback(vm, activity)
        }
        activity.ChapterItem(item, onItemClick, onItemLongClick)
    }
}
