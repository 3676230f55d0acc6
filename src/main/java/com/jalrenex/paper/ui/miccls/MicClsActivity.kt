/*
 * Renders the micro-lesson screen from MicClsVM: a row of subject tabs, a line naming the current
 * textbook that opens a picker dialog, and a chapter list whose rows expand into video entries.
 * Every user action becomes a MicClsIntent sent through vm.dispatch, and the screen only re-reads
 * internalState and the VM's lists; nothing is changed locally. The dialog highlights
 * tempTextbookIndex while the label reads textbookIndex, and SelectTextbook and ConfirmTextbook
 * are separate intents, so a pick in the dialog is kept apart from the applied choice.
 */
package com.jalrenex.paper.ui.miccls

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.paper.driver.MicClsIntent
import com.jalrenex.paper.eneity.MicClsChapterEntity
import com.jalrenex.paper.eneity.MicClsVideoEntity
import com.jalrenex.paper.vm.MicClsVM

/**
 * 微课: subject tabs, the textbook picker and the chapter list whose rows open their videos.
 */
class MicClsActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Scoping the VM to the activity keeps it, and its lists, across recompositions.
            val vm = viewModel<MicClsVM>(this)
            val state by vm.internalState.collectAsState()
            // Init is sent on ON_CREATE, which the effect receives once for each activity instance
            // after it enters composition.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) { vm.dispatch(MicClsIntent.Init) }

            JZJXScaffold {
                Column(Modifier.fillMaxSize().navigationBarsPadding()) {
                    TitleBar(title = "微课", onBack = { finish() }) {}
                    LazyRow(
                        Modifier.fillMaxWidth().background(Color.White).padding(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // selected compares the row index with state.subjectIndex, so the
                        // highlight follows the VM state rather than the tap itself.
                        itemsIndexed(vm.subjectList) { index, subject ->
                            val selected = index == state.subjectIndex
                            Text(
                                subject.stringValue,
                                Modifier.composed {
                                    // A tap sends its own index as SelectSubject; the tab changes
                                    // colour only after the VM moves subjectIndex.
                                    ClickNoRippleModifier({ vm.dispatch(MicClsIntent.SelectSubject(it)) }, index)
                                        .invoke(this, currentComposer, 0)
                                }.padding(8.dp),
                                color = if (selected) themeColor else fontContentColor,
                                fontSize = 15.sp
                            )
                        }
                    }
                    // A textbookIndex that is out of range, such as -1 or any index into an empty
                    // list, shows "-" instead of throwing.
                    val textbook = vm.textbookList.getOrNull(state.textbookIndex)?.stringValue ?: "-"
                    Text(
                        "教材：$textbook",
                        Modifier.fillMaxWidth().clickableShowTextbook(vm).padding(16.dp),
                        color = fontTitleColor,
                        fontSize = 14.sp
                    )
                    // weight(1f) gives the chapter list the height left under the title bar, tabs
                    // and textbook line, so it scrolls within that space.
                    LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                        // The lambda handed to ChapterListKey maps each position to itself, and
                        // count follows the current chapterList size.
                        items(
                            count = vm.chapterList.size,
                            key = ChapterListKey({ index, _ -> index }, vm.chapterList),
                            contentType = ChapterListContentType(vm.chapterList)
                        ) { index ->
                            with(ChapterListItem(vm.chapterList, this@MicClsActivity, vm)) {
                                ItemContent(index)
                            }
                        }
                    }
                }
                // The dialog exists only while isShowTextbook is true. Dismissing it sends
                // ShowTextbook(false) to the VM instead of closing anything locally.
                if (state.isShowTextbook) {
                    Dialog(onDismissRequest = { vm.dispatch(MicClsIntent.ShowTextbook(false)) }) {
                        Column(Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
                            // Each option compares its index with tempTextbookIndex, so the
                            // highlight shows the pending pick, not the textbookIndex named in the
                            // line above.
                            vm.textbookList.forEachIndexed { index, entity ->
                                TextbookItem(index, index == state.tempTextbookIndex, entity) {
                                    // Picking an option sends SelectTextbook only. The textbook
                                    // line changes only when the VM updates textbookIndex.
                                    vm.dispatch(MicClsIntent.SelectTextbook(it))
                                }
                            }
                            // Only this button sends ConfirmTextbook; closing the dialog any other
                            // way sends ShowTextbook(false) instead.
                            TextButton(onClick = { vm.dispatch(MicClsIntent.ConfirmTextbook) }) {
                                Text("确定", color = themeColor)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each tap builds a fresh ShowTextbookAction from the vm passed in and invokes it.
     */
    private fun Modifier.clickableShowTextbook(vm: MicClsVM): Modifier =
        composed { ClickNoRippleModifier({ ShowTextbookAction(vm).invoke() }, 0).invoke(this, currentComposer, 0) }

    /**
     * A chapter header with an arrow that reflects item.isExpand. The header and each video row
     * hand their callback, their entity and 500L to their own click modifiers, so onExpand and
     * onClickVideo decide what changes.
     */
    @Composable
    fun ChapterItem(
        item: MicClsChapterEntity,
        onExpand: (MicClsChapterEntity) -> Unit,
        onClickVideo: (MicClsVideoEntity) -> Unit
    ) {
        Column(Modifier.fillMaxWidth().background(Color.White)) {
            Text(
                (if (item.isExpand) "▼ " else "▶ ") + item.name,
                Modifier.fillMaxWidth().composed {
                    ChapterClickModifier(true, null, null, 500L, onExpand, item)
                        .invoke(this, currentComposer, 0)
                }.padding(16.dp),
                color = fontTitleColor,
                fontSize = 15.sp
            )
            // Video rows are composed only while isExpand is true, so collapsing removes them
            // rather than hiding them.
            if (item.isExpand) {
                item.classList.forEach { video ->
                    Text(
                        video.name,
                        Modifier.fillMaxWidth().composed {
                            VideoClickModifier(true, null, null, 500L, onClickVideo, video)
                                .invoke(this, currentComposer, 0)
                        }.padding(horizontal = 32.dp, vertical = 12.dp),
                        color = fontContentColor,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }

    /**
     * Draws one textbook option as a pill. It has a themeColor background with white text when
     * selected, and a transparent background with title-coloured text otherwise; onSelect and
     * index go to ClickNoRippleModifier.
     */
    @Composable
    fun TextbookItem(index: Int, selected: Boolean, entity: IntStringEntity, onSelect: (Int) -> Unit) {
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
            // The click modifier comes before background and padding, so the whole padded pill is
            // the tap target.
            Box(
                Modifier.composed { ClickNoRippleModifier(onSelect, index).invoke(this, currentComposer, 0) }
                    .background(if (selected) themeColor else Color.Transparent, CircleShape)
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(entity.stringValue, color = if (selected) Color.White else fontTitleColor, fontSize = 14.sp)
            }
        }
    }
}
