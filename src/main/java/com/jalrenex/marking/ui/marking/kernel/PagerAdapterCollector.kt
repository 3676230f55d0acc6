/*
 * Applies each paper operation emitted on a flow to the pager adapter held in the given state,
 * reading the adapter from the state on every emit so that a replaced adapter gets later
 * operations. Add, AddAll, Remove and Refresh pass their index and entity or entities through, and
 * Turn changes nothing here.
 */
package com.jalrenex.marking.ui.marking.kernel

import androidx.compose.runtime.MutableState
import com.jalrenex.marking.entity.PaperHandleIntent
import kotlinx.coroutines.flow.FlowCollector

class PagerAdapterCollector(
    private val pagerAdapter: MutableState<MarkPagerAdapter>
) : FlowCollector<PaperHandleIntent> {

    override suspend fun emit(intent: PaperHandleIntent) {
        when (intent) {
            is PaperHandleIntent.Add -> {
                pagerAdapter.value.add(intent.index, intent.entity)
            }

            is PaperHandleIntent.AddAll -> {
                pagerAdapter.value.add(intent.index, intent.entities)
            }

            is PaperHandleIntent.Remove -> {
                pagerAdapter.value.remove(intent.index, intent.entity)
            }

            is PaperHandleIntent.Turn -> {
                // 翻页在此不做处理
            }

            is PaperHandleIntent.Refresh -> {
                pagerAdapter.value.refresh(intent.index, intent.entity)
            }
        }
    }
}
