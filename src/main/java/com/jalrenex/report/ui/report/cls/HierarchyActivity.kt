/*
 * Shows one class's students grouped into exam-result tiers, with a selector that switches between
 * two subject categories. The start helper packs statID, categoryID and classNum into intent
 * extras. An ON_CREATE effect copies them into Compose state. A LaunchedEffect keyed on those
 * three values then fetches the tiers and rebuilds studentList in a fixed tier order. Picking a
 * category rewrites categoryID, which restarts that effect. While a load runs, nothing below the
 * selector is drawn; afterwards either the tier list or EmptyView appears.
 */
package com.jalrenex.report.ui.report.cls

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.ui.LineButtonSelector

class HierarchyActivity: ComposeActivity() {

    companion object {
        /**
         * Packs the launch arguments into extras that onCreate reads back by the same keys. A null
         * categoryID is stored as 0. A null context launches nothing because of the safe call.
         */
        fun start(context: Context?, statID: Int, categoryID: Int?, classNum: String) {
            val i = Intent(context, HierarchyActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("statID", statID)
            bundle.putInt("categoryID", categoryID?:0)
            bundle.putString("classNum", classNum)
            i.putExtras(bundle)
            context?.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // statID 0, categoryID -1 and an empty classNum are placeholders that fail the
            // loader's guard, so the first run of the LaunchedEffect returns before the extras
            // have been read.
            val statID = remember { mutableIntStateOf(0) }
            val categoryID = remember { mutableIntStateOf(-1) }
            val classNum = remember { mutableStateOf("") }
            val filter = remember { mutableStateOf(null as FilterEntityV2?) }
            val filterItem = remember { mutableStateOf(null as FilterItemEntityV2?) }
            val studentList = remember { mutableStateListOf<Pair<String, List<String>>>() }
            val isLoading = remember { mutableStateOf(false) }

            // Copies the extras into state. Since those state values are the loader's keys,
            // writing them here starts the real fetch.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // A missing statID becomes 0, which the loader's guard rejects, so no request is
                // made.
                statID.value =  intent.extras?.getIntOrNull("statID") ?: 0
                categoryID.value =  intent.extras?.getIntOrNull("categoryID") ?: 0
                classNum.value = intent.extras?.getString("classNum") ?: ""
                // Builds the category filter locally; its two children carry the keys 8 and 4
                // passed as Triples.
                filter.value = FilterEntityV2.genFilterWithAll(FilterEntityV2.CATEGORY, "大类", children = listOf(
                    Triple(8, "物理类", 8),
                    Triple(4, "历史类", 4)
                ))
                // Preselects the child whose key equals the launch categoryID. If none matches, it
                // shows the first child, and categoryID itself is left as read.
                filterItem.value = filter.value?.children?.find { it.keyInt() == categoryID.value } ?: filter.value?.children?.firstOrNull()
            }
            // Compose cancels and restarts this block whenever statID, categoryID or classNum
            // changes, so a category tap aborts any fetch still in flight.
            LaunchedEffect (statID.value, categoryID.value, classNum.value){
                isLoading.value = true
                // isLoading is reset before returning early, otherwise the content area would stay
                // hidden. studentList is not cleared on this path.
                if (statID.value <= 0 || categoryID.value < 0 || classNum.value.isBlank()) {
                    isLoading.value = false
                    return@LaunchedEffect
                }
                // Clearing before the request keeps the previous category's rows from mixing with
                // the new ones; isLoading hides the list meanwhile.
                studentList.clear()
                val bean = ApiNewClassManager.nceeHierarchy(
                    statID = statID.value,
                    categoryID = categoryID.value,
                    classNum = classNum.value
                )
                // On failure the list stays empty, so EmptyView appears once loading ends.
                if (bean.isSuccess) {
                    // This fixed order, 6 down to 1, sets the display order no matter how the API
                    // orders levelGroups. Levels missing from the response are skipped. For
                    // example, groups with levelType 3 and 6 produce the 清北 row first, then the
                    // 211 row.
                    for ((t, s) in listOf(
                        6 to "清北",
                        5 to "C9",
                        4 to "985",
                        3 to "211",
                        2 to "双一流",
                        1 to "本科"
                    )) {
                        // find keeps only the first group per levelType, so duplicates are
                        // ignored.
                        val group = bean.data?.levelGroups?.filterNotNull()?.find { it.levelType == t }
                        if (group != null)
                            // Builds the header as label, count and 人, e.g. "985：12人". Null names
                            // are dropped, and a null name list becomes empty.
                            studentList.add("$s：${group.studentCount}人" to group.studentNames?.filterNotNull().orEmpty())
                    }
                }
                isLoading.value = false
            }
            JZJXScaffold {
                Column(Modifier
                    .fillMaxSize()
                    .background(Color.White)) {
                    TitleBar(
                        title = "高考层级分析详情",
                        onBack = { finish() }
                    )
                    // A selection updates both the highlighted item and categoryID; a null key
                    // falls back to 0, which still passes the guard.
                    LineButtonSelector(Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 16.dp),
                        filter = filter.value,
                        selectedItem = filterItem.value,
                        onSelected = {
                            filterItem.value = it
                            categoryID.value = it.keyInt() ?: 0
                        })
                    // Nothing is drawn below the selector while a fetch is running.
                    if (isLoading.value.not()) {
                        if (studentList.isNotEmpty()) {
                            LazyColumn(
                                Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                contentPadding = PaddingValues(vertical = 16.dp),
                                verticalArrangement = Arrangement.spacedBy(16.dp)
                            ) {
                                // Each pair renders as a header row followed by its names.
                                items(studentList) { pair ->
                                    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                                        Text(
                                            pair.first,
                                            Modifier
                                                .fillMaxWidth()
                                                .background(MaterialTheme.colorScheme.surface)
                                                .padding(horizontal = 16.dp, vertical = 8.dp),
                                            style = MaterialTheme.typography.titleMedium
                                        )
                                        // Tiers with no names show only their header.
                                        if (pair.second.isNotEmpty())
                                            FlowRow(
                                                Modifier
                                                    .fillMaxWidth()
                                                    .padding(horizontal = 16.dp),
                                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                                verticalArrangement = Arrangement.spacedBy(16.dp)
                                            ) {
                                                pair.second.forEach { s ->
                                                    Text(s, style = MaterialTheme.typography.bodyMedium)
                                                }
                                            }
                                    }
                                }
                            }
                        } else {
                            // Shown after loading when the guard skipped the request, the request
                            // failed, or no tier matched.
                            EmptyView(Modifier
                                .fillMaxWidth()
                                .weight(1f))
                        }
                    }
                }
            }
        }
    }
}
