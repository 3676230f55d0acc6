/*
 * Renders one sheet slot of a lazy list by index. A slot with a non-blank path shows that image at
 * full width. Tapping the image opens a photo viewer over every non-blank path in the view model's
 * sheetList, starting at the tapped path. A blank slot shows a LackHolder placeholder. Its
 * callback records the slot index in the shared targetIndex state, then starts the camera screen
 * through the given launcher.
 */
package com.jalrenex.homework.ui.stu.comment

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.jalrenex.homework.ui.wrapper.camera.HomeworkCameraActivity
import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.ui.photoview.PhotoActivity

class SheetItemContent(
    private val items: List<IntStringEntity>,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val vm: StuHomeworkCmtDetailVM,
    private val targetIndex: MutableIntState
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entity = items[index]
        if (entity.stringValue.isNotBlank()) {
            val modifier = Modifier.fillMaxWidth().composed {
                // Created inside composed so each image keeps its own click timestamp and
                // interaction source across recompositions.
                val lastClickTime: MutableLongState = remember { mutableLongStateOf(0L) }
                val source = remember { MutableInteractionSource() }
                clickable(
                    interactionSource = source,
                    indication = null,
                    enabled = true,
                    onClickLabel = null,
                    role = null
                ) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Ignores clicks within 800 ms of the last handled one
                    if (currentTimeMillis - 800L >= lastClickTime.longValue) {
                        // The gallery comes from vm.sheetList rather than items, with blank
                        // entries dropped; for paths [a, "", b], tapping b opens [a, b] at b.
                        val pathList = vm.sheetList.filter { it.stringValue.isNotBlank() }
                            .map { it.stringValue }
                        PhotoActivity.start(context, pathList, entity.stringValue)
                        // The timestamp is updated only when a click is handled. After a handled
                        // click at 0 ms, a click at 500 ms is dropped and one at 900 ms passes.
                        lastClickTime.longValue = currentTimeMillis
                    }
                }
            }
            AsyncImage(
                model = entity.stringValue,
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.FillWidth
            )
        } else {
            // The callback is remembered per context, index and launcher, so LackHolder gets the
            // same instance until one of these changes. Its Int argument is ignored in favour of
            // the captured index.
            val onLack = remember(context, index, launcher) {
                { _: Int ->
                    targetIndex.intValue = index
                    HomeworkCameraActivity.start(context, launcher)
                }
            }
            LackHolder(index, onLack)
        }
    }
}
