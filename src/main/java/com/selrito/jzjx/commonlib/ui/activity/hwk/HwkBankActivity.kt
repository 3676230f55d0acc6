/*
 * Shows a scrollable tree of chapter nodes taken from HwkBankVM's chapterState and sends every tap
 * back to the view model as an intent. The block passed to LifecycleEffect reads level and
 * subjectId from HwkCache.assignParams and dispatches Init. A tap on any node dispatches
 * ExpandChapter with its id, and the view model's new state redraws the list. startEdit writes the
 * params into HwkCache before launching, while startAssign leaves the cache as it is, so Init
 * reads whatever params it already holds.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.drive.hwk.HwkBankIntent
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.hwk.HwkBankVM

class HwkBankActivity : RemasterActivity() {
    @Composable
    override fun InitCompose() {
        InitSystemBar()
        val vm: HwkBankVM = viewModel()
        val state by vm.chapterState.collectAsState()
        LifecycleEffect({
            HwkCache.assignParams.run {
                // A missing level or subjectId becomes -1, so a null level with subject 5
                // dispatches Init(-1, 5).
                vm.dispatch(HwkBankIntent.Init(level ?: -1, subjectId ?: -1))
            }
        })
        val scroll = rememberScrollState()
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            Column {
                TitleBar(title = "", onBack = { finish() })
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(scroll)
                ) {
                    // Only two levels are drawn: the top nodes and, when one is expanded, its
                    // direct children. Deeper nodes stay hidden even if they are marked expanded.
                    state.nodeList.forEach { node ->
                        Text(text = node.name,modifier = Modifier
                            .clickable {
                                vm.dispatch(HwkBankIntent.ExpandChapter(node.id))
                            })
                        LogUtil.i("ChapterWTF","${node.id} -> ${node.isExpanded}")
                        if (node.isExpanded) {
                            // filterIsInstance skips children that are not HwkSourceNode, so those
                            // children are never shown.
                            node.childNode.filterIsInstance<HwkSourceNode>().forEach { chapterNode ->
                                Text(text = chapterNode.name, modifier = Modifier.clickable {
                                    vm.dispatch(HwkBankIntent.ExpandChapter(chapterNode.id))
                                })
                            }
                        }
                    }

                }
            }
            // Surface stacks its children, so the loading or empty view is drawn over the chapter
            // column.
            EmptyView(loadingState = state.loadingState)
        }

    }

    // Adds the node and, when expanded, its child nodes recursively as lazy list items.
    private fun itemNode(
        scope: LazyListScope, node: HwkSourceNode, onExpand: (Int) -> Unit
    ) {
        // Node ids act as lazy list keys, so they must be unique across every node emitted into
        // the same list.
        scope.item(key = node.id) {
            Text(text = node.name, modifier = Modifier.clickable {
                onExpand(node.id)
            })
        }
        // Unlike InitCompose, this recursion follows expanded nodes to any depth.
        if (node.isExpanded) {
            node.childNode.filterIsInstance<HwkSourceNode>().forEach { chapterNode ->
                itemNode(scope, chapterNode, onExpand)
            }
        }
    }


    companion object {
        fun startAssign(context: Context?, launcher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(context, HwkBankActivity::class.java)
            // Without a launcher the activity starts with no result callback, and a null context
            // then starts nothing. With a launcher the result returns to the caller.
            if (launcher == null) context?.startActivity(intent)
            else launcher.launch(intent)
        }

        fun startEdit(
            context: Context?, hwkParams: HwkAssignParams,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            // The params must be cached before launch so the new screen's Init dispatch reads
            // them.
            HwkCache.setAssignParams(hwkParams)
            val intent = Intent(context, HwkBankActivity::class.java)
            if (launcher == null) context?.startActivity(intent)
            else launcher.launch(intent)
        }
    }
}
